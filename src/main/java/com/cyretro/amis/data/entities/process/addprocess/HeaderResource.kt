/*
 * Immutable Gson-mapped description of one header field, with its nested DataHeaderResource
 * entries.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * ControlType and Editing carry no SerializedName, so Gson matches them to JSON keys spelled
 * exactly like those property names.
 */
data class HeaderResource(
    @SerializedName("Caption") val caption: String,
    val ControlType: Int,
    @SerializedName("Data") val data: List<DataHeaderResource>,
    @SerializedName("DataType") val dataType: String,
    val Editing: Boolean,
    @SerializedName("FieldName") val fieldName: String,
    @SerializedName("IsVisible") val isVisible: Boolean,
    @SerializedName("Width") val width: Int
)
