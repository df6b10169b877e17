package com.cyretro.amis.data.entities.process.addprocess

/**
 * Both fields are nullable and default to null, so an empty instance is valid.
 */
data class OptionValueType(
    var Name: String? = null,
    var Type: Int? = null
)
