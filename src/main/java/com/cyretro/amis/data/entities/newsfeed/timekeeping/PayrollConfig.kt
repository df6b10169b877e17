package com.cyretro.amis.data.entities.newsfeed.timekeeping

/**
 * All fields default to null, so an empty instance needs no arguments.
 */
data class PayrollConfig (
    var PayrollConfigID: Int? = null,
    var ConfigValue: String? = null,
    var ConfigKey: String? = null,
)
