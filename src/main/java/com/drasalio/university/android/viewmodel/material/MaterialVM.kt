/*
 * Holds a nullable LiveData of Result, which getResult hands back as it is.
 */
package com.drasalio.university.android.viewmodel.material

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.drasalio.university.android.model.material.Result

class MaterialVM(private val context: Context) : ViewModel() {
    private var mutableLiveData: MutableLiveData<Result>? = null

    fun getResult(): MutableLiveData<Result>? {
        return mutableLiveData
    }
}
