/*
 * An OkHttp interceptor that, at BODY level, logs the method, URL and request body before sending,
 * then the status and reply body after it. level() returns the interceptor itself, so it can be
 * chained while building a client.
 */
package com.drasalio.university.android.network

import android.util.Log

import com.drasalio.university.android.utils.Logger

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request and its reply, with their bodies, when the level is BODY.
 */
open class LoggingInterceptor : Interceptor {

    enum class Level { NONE, BODY }

    private var level = Level.NONE

    fun level(level: Level): LoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        val body = Buffer()
        request.body?.writeTo(body)
        Log.d(Logger.TAG, "--> ${request.method} ${request.url} ${body.readUtf8()}")
        val response = chain.proceed(request)
        // peekBody copies the whole reply body into memory and leaves the original stream for the
        // caller to read.
        Log.d(Logger.TAG, "<-- ${response.code} ${request.url} ${response.peekBody(Long.MAX_VALUE).string()}")
        return response
    }
}
