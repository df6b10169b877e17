package com.cyretro.amis.screen.main.dashboard.humanreport.quantity

/**
 * All fields default to null, so instances can be built without arguments.
 */
data class HumanResourceQuantityObject (
    var NumberEmployee : Int? = null,
    var DateTimeValue : String? = null
)
