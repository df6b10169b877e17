package com.cyretro.amis.data.param.bonus

import com.google.gson.annotations.SerializedName
/**
 * Status is nullable and nothing here restricts which Int values it may hold.
 */
data class FieldNameAndValue(
    @SerializedName("Status") var status: Int? = null
)
