package com.drasalio.university.android.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

/**
 * A progress dialog that blocks the screen of the fragment given as its token.
 */
class AppLoader private constructor(context: Context, cancelable: Boolean) {

    /**
     * The dialog is made at once with the fragment's context. show and hide both act on this one
     * dialog.
     */
    private val dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(cancelable)
    }

    fun show() = dialog.show()

    fun hide() = dialog.dismiss()

    class Builder private constructor() {
        private var token: Fragment? = null
        // Defaults to not cancelable: back does not dismiss the dialog.
        private var cancelable = false

        fun withToken(token: Fragment) = apply { this.token = token }

        fun isCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        /**
         * Null while the token is not attached, since there is no screen to block.
         */
        fun build(): AppLoader? = token?.context?.let { AppLoader(it, cancelable) }

        // The builder is made only here, since its constructor is private.
        companion object {
            fun newInstance() = Builder()
        }
    }
}
