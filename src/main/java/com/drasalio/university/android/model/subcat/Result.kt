/*
 * Holds page items grouped by string key and a page title; reading either one unset throws.
 */
package com.drasalio.university.android.model.subcat

import com.google.gson.annotations.SerializedName

class Result {

    @SerializedName("groupedPageItems")
    lateinit var  result: HashMap<String, MutableList<GroupedPageItemModel>>

    lateinit var pageTitle: String
}
