package com.cyretro.amis.data.entities.timesheet

/**
 * Every field has a default, so it builds empty; isValid starts false until set.
 */
data class StepDetail (
    var OperatorType:Int? = null,
    var ConditionFieldName:String? = null,
    var ConditionValueID:String? = null,
    var ConditionActionStep:Int = 1,
    var ConditionActionType:Int = 1,
    var ConditionValue:Int = 0,
    var ConditionGroupID:Int = 0,
    var ConditionType:Int = 1,
    var ConditionValueFrom:Int = 0,
    var ConditionValueTo:Int = 0,
    var isValid:Boolean = false
    )
