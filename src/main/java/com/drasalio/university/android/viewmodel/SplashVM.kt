/*
 * Runs the splash timer. When the model is created, a callback is posted that switches
 * startNextActivity from false to true four seconds later, for observers to react to.
 */
package com.drasalio.university.android.viewmodel

import android.content.Context
import android.os.Handler

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SplashVM(private val context: Context) : ViewModel() {

    val appVersionError = ObservableField<String>()

    var startNextActivity = MutableLiveData<Boolean>(false)

    /**
     * The no-argument Handler binds to the creating thread's looper, so the model must be built on
     * a looper thread, normally main.
     */
    private val handler = Handler()

    init {
        startDelay()
    }

    private fun startDelay() {
        handler.postDelayed({
            startNextActivity.value = true
        }, DELAY_TIME)
    }

    // The pending flip goes with the model.
    override fun onCleared() = handler.removeCallbacksAndMessages(null)

    companion object {
        // In milliseconds, as postDelayed expects.
        const val DELAY_TIME: Long = 4000L
    }
}
