/*
 * Observable state for a progress overlay: its visibility, which starts hidden, and a
 * clickable/focusable flag set true.
 */
package com.drasalio.university.android.viewmodel.common

import android.view.View

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

class LayoutProgressVM {
    var visibility = ObservableInt(View.GONE)
    val clickableFocusable = ObservableBoolean(true)
}
