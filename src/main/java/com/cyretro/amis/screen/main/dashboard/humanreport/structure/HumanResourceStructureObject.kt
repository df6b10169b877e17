/*
 * Holds one row of the human resource structure report, mapped by Gson from the JSON keys
 * ParentID, Quantity, ShortCutName and Text.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.structure

import com.google.gson.annotations.SerializedName

class HumanResourceStructureObject(
    @SerializedName("ParentID") var parentID: String? = null,
    @SerializedName("Quantity") var quantity: Int? = null,
    @SerializedName("ShortCutName") var shortCutName: String? = null,
    @SerializedName("Text") var text: String? = null
)
