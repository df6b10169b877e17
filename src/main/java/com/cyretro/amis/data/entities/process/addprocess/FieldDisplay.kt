package com.cyretro.amis.data.entities.process.addprocess

/**
 * Holds only a nullable InputCode, null by default, so a missing code must be handled.
 */
data class FieldDisplay(
    var InputCode: String? = null
)
