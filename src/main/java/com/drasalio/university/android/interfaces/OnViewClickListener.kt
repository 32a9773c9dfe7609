package com.drasalio.university.android.interfaces

import android.view.View

interface OnViewClickListener : View.OnClickListener {
    /**
     * Plain clicks are forwarded with position 0, so implementers only need the two-argument
     * overload.
     */
    override fun onClick(v: View?) {
        onClick(v, 0)
    }
    fun onClick(v: View?, position: Int = 0)
}
