/*
 * Shows the splash layout through data binding and binds a SplashVM built by SplashVMFactory to
 * it. It loads a raw resource into the background image with Glide. When the view model's
 * startNextActivity emits true, it opens MainDrawerActivity and finishes, so the user cannot
 * navigate back to the splash.
 */
package com.drasalio.university.android.view

import android.os.Bundle

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.cbse.board.android.R
import com.cbse.board.android.databinding.ActivitySplashBinding
import com.drasalio.university.android.base.BaseContentActivity
import com.drasalio.university.android.viewmodel.SplashVM
import com.drasalio.university.android.viewmodel.SplashVMFactory

class SplashContentActivity : BaseContentActivity() {
    private val viewModel: SplashVM by viewModels { SplashVMFactory(this) }
    private lateinit var binding : ActivitySplashBinding
    override fun getLayoutId() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the content view here with the same layout that getLayoutId returns, so that the
        // binding object is available.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        binding.viewModel = viewModel
        Glide.with(this).load(R.raw.loading_small).into(binding.finalreviseBgImage)
        viewModel.startNextActivity.observe(this, Observer {
            // False emissions are ignored, and the splash stays on screen.
            if (it) {
               MainDrawerActivity.startActivity(this)
                finish()
            }
        })
    }

}
