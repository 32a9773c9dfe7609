/*
 * A Gson-mapped page item that can hold further items of its own type, grouped by string key under
 * "groupedPageItems", so a response forms a tree of any depth.
 */
package com.drasalio.university.android.model.subcat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GroupedPageItemModel {
    /**
     * The lateinit String fields throw UninitializedPropertyAccessException when read if the JSON
     * omitted their key or sent null; the nullable fields simply stay null.
     */
    @Expose
    @SerializedName("coverUrl")
    lateinit var coverUrl: String
    @Expose
    @SerializedName("isChild")
    var isChild: Boolean? = null
    @Expose
    @SerializedName("metaTitle")
    lateinit var metaTitle: String
    @Expose
    @SerializedName("pageId")
    var pageId: Long? = null
    @Expose
    @SerializedName("pageItemName")
    lateinit var pageItemName: String
    @Expose
    @SerializedName("tag")
    lateinit var tag: String
    @Expose
    @SerializedName("total")
    var total: Int? = null

    @SerializedName("groupedPageItems")
    lateinit var result: HashMap<String, MutableList<GroupedPageItemModel>>
}
