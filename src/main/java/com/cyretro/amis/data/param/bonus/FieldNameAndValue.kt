package com.cyretro.amis.data.param.bonus

import com.google.gson.annotations.SerializedName
/**
 * Status (1 confirm, 2 cancel) is nullable and nothing here restricts which Int values it may hold.
 */
data class FieldNameAndValue(
    @SerializedName("Status") var type: Int? = null
)
