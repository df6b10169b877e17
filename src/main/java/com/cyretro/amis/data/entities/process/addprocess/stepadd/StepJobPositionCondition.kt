package com.cyretro.amis.data.entities.process.addprocess.stepadd

/**
 * No defaults, so all three values must be passed, though each may be null.
 */
data class StepJobPositionCondition(
    var JobPositionID: String?,
    var JobPositionCode: String?,
    var JobPositionName: String?
)
