/*
 * Holds one option entry: a string ID, an input name and an integer sort order.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class Data(
    @SerializedName("OptionID") val optionID: String,
    val OptionInputName: String,
    @SerializedName("SortOrder") val sortOrder: Int
)
