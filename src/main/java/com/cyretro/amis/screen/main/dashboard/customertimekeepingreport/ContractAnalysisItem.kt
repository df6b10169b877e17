/*
 * Gson fills these fields from the JSON keys Quantity, Ratio, Text and ShortCutName, and any key
 * that is missing keeps its zero or empty default.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import com.google.gson.annotations.SerializedName
data class ContractAnalysisItem(
    @SerializedName("Quantity") var quantity: Int = 0,
    @SerializedName("Ratio") var ratio: Double = 0.0,
    @SerializedName("Text") var text: String = "",
    @SerializedName("ShortCutName") var shortCutName: String = ""
)
