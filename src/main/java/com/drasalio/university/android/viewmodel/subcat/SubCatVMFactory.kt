/*
 * Builds a SubCatVM with the given context whatever class is asked for. Because the cast is
 * unchecked, a wrong class fails only where the caller uses the result.
 */
package com.drasalio.university.android.viewmodel.subcat

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SubCatVMFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SubCatVM(context) as T
}
