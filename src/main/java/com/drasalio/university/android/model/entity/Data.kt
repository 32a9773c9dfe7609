/*
 * A Gson-mapped item inside an Entity's data list; Gson fills each field from the JSON key of the
 * same name, and any key absent from the JSON stays null.
 */
package com.drasalio.university.android.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @Expose
    @SerializedName("catId")
    var catId: Int? = null
    @Expose
    @SerializedName("catName")
    var catName: String? = null
    @Expose
    @SerializedName("entityImage")
    var entityImage: String? = null
    @Expose
    @SerializedName("entityName")
    var entityName: String? = null
    @Expose
    @SerializedName("tag")
    var tag: String? = null


}
