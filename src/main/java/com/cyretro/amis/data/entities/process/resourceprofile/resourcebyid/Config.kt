/*
 * Holds one input field's configuration as Gson reads it from JSON. Each property binds to the key
 * named in its SerializedName, or to its own spelling where it has none, and DataTypeSetting nests
 * the options for the field's data type.
 */
package com.cyretro.amis.data.entities.process.resourceprofile.resourcebyid

import com.google.gson.annotations.SerializedName
/**
 * Properties typed Any keep whatever JSON value arrives, whether a Boolean, a number or a string.
 */
data class Config(
    val ControlName: String,
    @SerializedName("DataType") val dataType: Int,
    val DataTypeMap: List<Int>,
    @SerializedName("DataTypeSetting") val dataTypeSetting: DataTypeSetting,
    @SerializedName("InputCode") val inputCode: String,
    @SerializedName("InputConfigName") val inputConfigName: String,
    @SerializedName("InputName") val inputName: String,
    @SerializedName("IsAllowChange") val isAllowChange: Boolean,
    @SerializedName("IsMaster") val isMaster: Boolean,
    @SerializedName("IsRecentData") val isRecentData: Boolean,
    @SerializedName("IsRequired") val isRequired: Any,
    val IsShowDescription: Any,
    @SerializedName("IsShowValueDefault") val isShowValueDefault: Boolean,
    val IsSystem: Any,
    @SerializedName("ProcessStepID") val processStepID: String,
    @SerializedName("SortOrder") val sortOrder: Int,
    @SerializedName("State") val state: Int
)
