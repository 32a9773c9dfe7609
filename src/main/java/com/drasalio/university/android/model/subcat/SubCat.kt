/*
 * Gson reply of a subcategory request; result stays null when absent.
 */
package com.drasalio.university.android.model.subcat

import com.google.gson.annotations.SerializedName

class SubCat {

    @SerializedName("result")
    var result: Result? = null
}
