package com.cyretro.amis.data.entities.process

/**
 * IsShowButtonUnsend is a nullable Boolean, so null is distinct from false.
 */
data class IsShowButtonEntity(
    var IsShowButtonUnsend: Boolean? = null,
    var CurrentStepName: String? = null
)
