package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

/**
 * This is also the element type of ConditionSetting's MovePrevious and Rejected lists.
 */
data class MoveNext(
    var Action: Int? = null,
    var InputCode: String? = null,
    var Operator: String?= null,
    var ProcessResultStepID: String? = null,
    var Value: InputValue? = null
)
