package com.drasalio.university.android

import android.app.Application

import com.drasalio.university.android.network.ApiFacade
import com.drasalio.university.android.network.ApiService

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * The application: registers itself for the helpers that have no context of their own and holds
 * the one ApiService of the app, created on first use.
 */
class CommonApplication : Application() {

    /**
     * Built on the first getApiService call and then shared. by lazy is synchronized, so two first
     * calls still build only one service.
     */
    private val service: ApiService by lazy { ApiFacade().create() }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getApiService(): ApiService = service

    /**
     * Requests run on the IO pool.
     */
    fun subscribeScheduler(): Scheduler = Schedulers.io()

    companion object {
        // Null until onCreate has run.
        private var instance: CommonApplication? = null

        fun getApplication(): CommonApplication? = instance
    }
}
