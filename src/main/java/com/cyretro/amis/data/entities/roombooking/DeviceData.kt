package com.cyretro.amis.data.entities.roombooking

/**
 * All fields default to null; Quantity takes zero or negatives without any check.
 */
data class DeviceData(
    var ID: Int? = null,
    var Description: String? = null,
    var DeviceName: String? = null,
    var Quantity: Int? = null
)
