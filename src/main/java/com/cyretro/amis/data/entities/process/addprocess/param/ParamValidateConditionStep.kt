package com.cyretro.amis.data.entities.process.addprocess.param

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * All fields are mutable and default to null, so an empty instance can be built.
 */
data class ParamValidateConditionStep(
    var ProcessVersionID: String? = null,
    var ProcessStepVersionID: String? = null,
    var InputData: ArrayList<InputConfig>? = null
)
