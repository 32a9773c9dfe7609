/*
 * A view model holding only the given context, with no members.
 */
package com.drasalio.university.android.viewmodel.home

import android.content.Context

import androidx.lifecycle.ViewModel

class HomeVM(private val context: Context) : ViewModel()
