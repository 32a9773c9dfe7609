/*
 * One linked document of a content page, holding its display name and its document link.
 */
package com.drasalio.university.android.model.material

import com.google.gson.annotations.SerializedName

class LinkedPageItemModel {

    @SerializedName("pageItemName")
    lateinit var pageItemName: String

    @SerializedName("pageDocLink")
    lateinit var pageDocLink: String
}
