/*
 * Works out whether the device is on Wi-Fi, mobile data or no network through ConnectivityManager,
 * and keeps the last result in the shared isInternetConnected flag. getConnectivityStatus turns
 * the active network into a code. setConnectivityStatusString turns that code into a message and
 * updates the flag. isInternetConnected(context) runs that refresh before it reads the flag. The
 * remaining helpers reach the CommonApplication instance for its ApiService and subscribe
 * Scheduler.
 */
package com.drasalio.university.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

import com.drasalio.university.android.CommonApplication
import com.drasalio.university.android.network.ApiService

import io.reactivex.Scheduler

object NetworkUtil {
    var isInternetConnected = false
    private var TYPE_WIFI = 1
    private var TYPE_MOBILE = 2
    private val TYPE_NOT_CONNECTED = 0

    /**
     * Returns 1 for Wi-Fi and 2 for mobile. It returns 0 when there is no active network or the
     * network is of any other type.
     */
    fun getConnectivityStatus(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (null != activeNetwork) {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI
            }

            if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE
            }
        }
        return TYPE_NOT_CONNECTED
    }

    fun setConnectivityStatusString(context: Context): String? {
        var status: String? = null
        val conn = getConnectivityStatus(context)
        if (conn == TYPE_WIFI) {
            status = "Wifi enabled"
            isInternetConnected = true
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile data enabled"
            isInternetConnected = true
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet"
            isInternetConnected = false
        }
        return status
    }

    /** Refreshes the connectivity status and returns it  */
    fun isInternetConnected(context: Context): Boolean {
        // Any exception from the refresh is swallowed, so the flag keeps whatever value it held
        // before.
        try {
            setConnectivityStatusString(context)
        } catch (e: Exception) {
        }

        return isInternetConnected
    }


    @JvmStatic
    fun getApiService(context: Context): ApiService {
        return getApplication(context).getApiService()
    }

    fun getApplication(context: Context): CommonApplication {
        // Uses the static application instance first, then falls back to casting the context's
        // application context; that cast throws if the application is not a CommonApplication.
        return CommonApplication.getApplication() ?: context.applicationContext as CommonApplication
    }

    fun getScheduler(context: Context): Scheduler? {
        return getApplication(context).subscribeScheduler()
    }

    fun showApiErrorToast(context: Context, throwable: Throwable) {
        Toast.makeText(context, "Error", Toast.LENGTH_LONG).show()
    }
}
