/*
 * Mirrors Data's option fields, but with an integer OptionID and no sort order.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class DataHeaderResource(
    @SerializedName("OptionID") val optionID: Int,
    val OptionInputName: String
)
