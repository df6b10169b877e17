package com.cyretro.amis.data.entities.process.addprocess

/**
 * Both fields are required non-null strings with no default values.
 */
data class Current(
    val InputCode: String,
    val ProcessStepID: String
)
