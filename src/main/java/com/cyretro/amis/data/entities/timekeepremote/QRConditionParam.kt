package com.cyretro.amis.data.entities.timekeepremote

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor.
 */
data class QRConditionParam(
    var QrData: String? = null
)
