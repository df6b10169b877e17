/*
 * Read-only Gson model of an input field, with list data and entered value typed as Any.
 */
package com.cyretro.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName
/**
 * Gson fills each Any property with whatever JSON shape arrives.
 */
data class InputValueX(
    @SerializedName("InputConfigSelect") val inputConfigSelect: Int,
    @SerializedName("ListData") val listData: Any,
    @SerializedName("ListDataConfig") val listDataConfig: List<DataConfigX>,
    val ListHeader: List<Header>,
    @SerializedName("TypeShowValueSelect") val typeShowValueSelect: Int,
    @SerializedName("ValueInput") val valueInput: Any
)
