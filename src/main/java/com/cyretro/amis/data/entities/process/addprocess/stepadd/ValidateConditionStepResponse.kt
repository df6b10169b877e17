package com.cyretro.amis.data.entities.process.addprocess.stepadd

/**
 * Both fields must be passed at construction, yet either may be null.
 */
data class ValidateConditionStepResponse(
    var Value: ConditionStepData?,
    var ObjectType: Int?,
)
