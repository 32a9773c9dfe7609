/*
 * Hosts the main screen with a drawer. On creation it hands a new HomeFragment to
 * BaseFragment.replaceToBackStack for R.id.container, and it supplies a SideMenuFragment to
 * BaseDrawerActivity as the drawer content.
 */
package com.drasalio.university.android.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cbse.board.android.R
import com.drasalio.university.android.base.BaseDrawerActivity
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.view.home.HomeFragment
import com.drasalio.university.android.view.sidebar.SideMenuFragment

class MainDrawerActivity : BaseDrawerActivity() {
    override fun getLayoutId() = R.layout.activity_with_drawer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation, so a fresh HomeFragment is requested each
        // time.
        HomeFragment.newInstance().run {
            BaseFragment.replaceToBackStack(supportFragmentManager, R.id.container, this, false)

        }
    }

    override fun getDrawerFragment() : BaseFragment {
        return SideMenuFragment.newInstance()
    }

    companion object {
        /**
         * Starts the activity with a plain intent that carries no extras or flags.
         */
        fun startActivity(context : Context) {
            val intent = Intent(context, MainDrawerActivity::class.java)
            context.startActivity(intent)
        }
    }
}
