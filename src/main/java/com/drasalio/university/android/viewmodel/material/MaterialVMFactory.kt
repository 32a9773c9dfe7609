/*
 * Builds a MaterialVM with the given context whatever class is asked for. Because the cast is
 * unchecked, a wrong class fails only where the caller uses the result.
 */
package com.drasalio.university.android.viewmodel.material

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MaterialVMFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MaterialVM(context) as T
}
