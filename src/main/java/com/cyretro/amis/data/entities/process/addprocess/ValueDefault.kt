/*
 * Default value of an input, with a Gson-read type code and time string.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * listData and valueInput are typed Any, so Gson fills them with generic maps, lists or
 * primitives.
 */
data class ValueDefault(
    @SerializedName("ListData") var listData: Any? = null,
    @SerializedName("ValueInput") var valueInput: Any? = null,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("Type") var type: Int? = null
)
