/*
 * Builds the Retrofit implementation of ApiService with an OkHttp client that has two interceptors
 * and 60-second timeouts, ApiConstants.BASE_URL, a scalar converter and a Gson converter, and
 * RxJava2 call adapters. Each create() call builds a fresh client and service. getGson supplies
 * the Gson setup that the converter uses.
 */
package com.drasalio.university.android.network

import com.drasalio.university.android.utils.ApiConstants
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiFacade {
    // Forces a JSON content type on every outgoing request.
    class BDInterceptor : LoggingInterceptor() {

        @Throws(IOException::class, CloneNotSupportedException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            // The request is rebuilt with the same method and body, so only the header changes;
            // header() replaces any existing Content-Type rather than adding a second one.
            val newRequest = request.newBuilder()
                    .header("Content-Type", "application/json")
                    .method(request.method, request.body)
                    .build()

            return chain.proceed(newRequest)
        }
    }

    fun create(): ApiService {

        val logging: LoggingInterceptor = BDInterceptor()

        logging.level(LoggingInterceptor.Level.BODY)

        val httpInterceptor = HttpLoggingInterceptor()

        // At NONE this interceptor passes traffic through without logging anything; raising the
        // level turns on OkHttp's own wire logging.
        httpInterceptor.level = HttpLoggingInterceptor.Level.NONE

        val httpClient = OkHttpClient.Builder().addInterceptor(httpInterceptor).addInterceptor(logging)
                .retryOnConnectionFailure(true)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build()

        // Retrofit uses the first converter that accepts a type, so String bodies such as
        // uploadFile's result are read raw by the scalar converter, and model classes fall through
        // to Gson.
        return Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build()
                .create(ApiService::class.java)
    }

    companion object {

        const val TIME_OUT: Long = 60


        fun getGson(serializeNull: Boolean = false): Gson {

            val builder = GsonBuilder().setDateFormat("dd-MM-yyyy")
            // Nulls are left out when serializing unless the caller asks for them; create() uses
            // the default.
            if (serializeNull)
                builder.serializeNulls()
            return builder.create()
        }
    }

}
