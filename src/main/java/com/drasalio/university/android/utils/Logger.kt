/*
 * Error logging under the app's single tag, which the interceptor also uses.
 */
package com.drasalio.university.android.utils

import android.util.Log

object Logger {
    const val TAG = "CbseBoard"

    fun e(msg: String, throwable: Throwable) {
        Log.e(TAG, msg, throwable)
    }
}
