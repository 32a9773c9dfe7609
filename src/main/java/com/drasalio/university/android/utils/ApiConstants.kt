package com.drasalio.university.android.utils

class ApiConstants {
    companion object {

        /**
         * The private setter makes this read-only outside the class.
         */
        var BASE_URL = "https://api.finalrevise.com"
            private set

    }


}
