package com.drasalio.university.android.utils

class ApiConstants {
    companion object {

        /**
         * The private setter makes this read-only outside the class. The "api.base.url" system
         * property, when set, points the app at another server.
         */
        var BASE_URL = System.getProperty("api.base.url") ?: "https://api.finalrevise.com"
            private set

    }


}
