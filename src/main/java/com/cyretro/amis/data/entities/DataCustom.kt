/*
 * Carries a field name, its display label and its string value, all read from JSON by Gson.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
data class DataCustom(
    @SerializedName("FieldName") var fieldName: String? = null,
    @SerializedName("DisplayField") var displayField: String? = null,
    @SerializedName("Value") var value : String? = null,
)
