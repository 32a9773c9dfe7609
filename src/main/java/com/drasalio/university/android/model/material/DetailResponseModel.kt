/*
 * Gson shape of a content reply, with the page under the result key.
 */
package com.drasalio.university.android.model.material

import com.google.gson.annotations.SerializedName

class DetailResponseModel {

    @SerializedName("result")
    lateinit var result: Result
}
