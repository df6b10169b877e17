/*
 * Pairs a data type code with a value kept as a string.
 */
package com.cyretro.amis.data.entities.process.cancelprocess

import com.google.gson.annotations.SerializedName

class FieldNameAndValue(
    @SerializedName("DataType") var dataType: Int? = null,
    @SerializedName("Value") var value: String? = null
)
