/*
 * Content page as Gson fills it. Reading a lateinit field that the reply omitted throws
 * UninitializedPropertyAccessException.
 */
package com.drasalio.university.android.model.material

import com.google.gson.annotations.SerializedName

class Result {

    @SerializedName("linkedPageItems")
    lateinit var linkedPageItems: ArrayList<LinkedPageItemModel>

    @SerializedName("pagePath")
    lateinit var pagePath: String

    @SerializedName("pageTitle")
    lateinit var pageTitle: String

    @SerializedName("tag")
    lateinit var tag: String
}
