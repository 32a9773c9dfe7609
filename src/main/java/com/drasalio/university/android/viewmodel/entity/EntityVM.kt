/*
 * Fetches an entity list by title for a screen that has a progress overlay and a main layout.
 * getEntityList first swaps the layout for the overlay. It then returns the API observable when
 * the network is available, or null when it is not.
 */
package com.drasalio.university.android.viewmodel.entity

import android.content.Context
import android.view.View

import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel

import com.drasalio.university.android.model.entity.Entity
import com.drasalio.university.android.utils.CommonUtils
import com.drasalio.university.android.utils.NetworkUtil
import com.drasalio.university.android.viewmodel.common.LayoutProgressVM

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class EntityVM(private val context: Context) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val progressVM = LayoutProgressVM()
    val mainLayoutVis = ObservableInt(View.VISIBLE)

    /**
     * Returns the observable without subscribing to it, so the caller subscribes and must handle a
     * null result when offline.
     */
    fun getEntityList(title: String) : Observable<Entity>? {
        showHideProgress(true)
        if (CommonUtils.isNetworkAvailable(context)) {
            return NetworkUtil.getApiService(context).getEntityList(title)
        }
        return null
    }

    /**
     * Each call sets one view VISIBLE and the other GONE: true shows the overlay over a hidden
     * layout, and false does the reverse.
     */
    private fun showHideProgress(isShow: Boolean) {
        if (isShow) {
            progressVM.visibility.set(View.VISIBLE)
            mainLayoutVis.set(View.GONE)
        } else {
            progressVM.visibility.set(View.GONE)
            mainLayoutVis.set(View.VISIBLE)
        }
    }

    companion object {
        const val DELAY_TIME: Long = 4000L
    }
}
