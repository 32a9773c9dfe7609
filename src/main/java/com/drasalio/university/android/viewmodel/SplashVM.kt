package com.drasalio.university.android.viewmodel

import android.content.Context
import android.os.Handler

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Splash screen state; signals the next screen after a fixed delay.
 */
class SplashVM(private val context: Context) : ViewModel() {

    val appVersionError = ObservableField<String>()

    var startNextActivity = MutableLiveData<Boolean>(false)

    init {
        startDelay()
    }

    private fun startDelay() {
        // The handler is not removed on clear, so the flag can still flip after this model is
        // gone.
        Handler().postDelayed({
            startNextActivity.value = true
        }, DELAY_TIME)
    }

    companion object {
        /**
         * Four seconds, in milliseconds.
         */
        const val DELAY_TIME: Long = 4000L
    }
}
