package com.cyretro.amis.data.entities.process.addprocess.param

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * Every field is mutable and defaults to null, except IsLastParallel, which starts as false.
 */
data class ParamGetNextStep(
    var ActionType: Int? = null ,
    var CurrentStep: Int? = null,
    var ProcessExecutionID: Int? = null,
    var ProcessStepVersionID: String? = null,
    var CurrentStepName: String? = null,
    var ProcessVersionID: String? = null,
    var Note: String? = null,
    var InputData: ArrayList<InputConfig>? = null,
    var ProcessStepExecutionID: Int? = null,
    var IsLastParallel: Boolean? = false
)
