/*
 * Gson-mapped option entry for a selection table; OptionInputName has no annotation, so its
 * property name is its JSON key.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class DataSelectTable(
    @SerializedName("OptionID") val optionID: String,
    val OptionInputName: String,
    @SerializedName("SortOrder") val sortOrder: Int
)
