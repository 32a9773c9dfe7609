/*
 * The Gson-mapped body returned by the entity endpoint: a list of Data items plus meta
 * description, keywords and a tag, all nullable.
 */
package com.drasalio.university.android.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Entity {
    @Expose
    @SerializedName("data")
    var data: List<Data>? = null
    @Expose
    @SerializedName("metaDesc")
    var metaDesc: String? = null
    @Expose
    @SerializedName("metaKeyword")
    var metaKeyword: String? = null
    @Expose
    @SerializedName("tag")
    var tag: String? = null

}
