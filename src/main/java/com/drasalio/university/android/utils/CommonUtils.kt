package com.drasalio.university.android.utils

import android.content.Context

object CommonUtils {

    /**
     * Blank text counts as invalid.
     */
    fun isValidText(text: String?): Boolean = !text.isNullOrBlank()

    /**
     * The class name serves as the fragment's tag.
     */
    fun getClassAlias(any: Any): String = any.javaClass.simpleName

    /**
     * Gives the same answer as NetworkUtil.isInternetConnected and adds no check of its own.
     */
    fun isNetworkAvailable(context: Context): Boolean = NetworkUtil.isInternetConnected(context)
}
