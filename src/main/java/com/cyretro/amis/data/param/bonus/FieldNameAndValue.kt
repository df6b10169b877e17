package com.cyretro.amis.data.param.bonus

/**
 * Status is nullable and nothing here restricts which Int values it may hold.
 */
data class FieldNameAndValue(
    var Status: Int? = null
)
