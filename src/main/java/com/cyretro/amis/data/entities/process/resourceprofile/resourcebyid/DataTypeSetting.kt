/*
 * Holds the data-type settings that Gson reads from a Config's DataTypeSetting key.
 */
package com.cyretro.amis.data.entities.process.resourceprofile.resourcebyid

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.Option

/**
 * ListOptionDefault and TypeSelect have no annotation, so they bind to JSON keys spelled exactly
 * like them.
 */
data class DataTypeSetting(
    @SerializedName("DisplayValueSelectType") val displayValueSelectType: Int,
    @SerializedName("IsNew") val isNew: Boolean,
    @SerializedName("ListOption") val listOption: List<Option>,
    val ListOptionDefault: List<Any>,
    val TypeSelect: Int
)
