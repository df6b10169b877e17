package com.cyretro.amis.data.entities.salary

/**
 * Status defaults to null, so a missing status differs from every code.
 */
data class FieldNameAndValue(
    var Status: Int? = null
)
