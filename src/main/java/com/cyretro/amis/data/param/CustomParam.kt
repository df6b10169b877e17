/*
 * Carries a year, serialized as Year, and a request category name.
 */
package com.cyretro.amis.data.param

import com.google.gson.annotations.SerializedName
data class CustomParam(
    @SerializedName("Year") var year: Int? = null,
    var RequestCategoryName: String? = null
)
