/*
 * Holds one condition step that Gson reads from or writes to JSON, covering the operator, the
 * field and value compared, a from/to value range, the group, and the action step and type.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
data class StepDetail (
    @SerializedName("OperatorType") var operatorType:Int? = null,
    @SerializedName("ConditionFieldName") var conditionFieldName:String? = null,
    @SerializedName("ConditionValueID") var conditionValueID:String? = null,
    @SerializedName("ConditionActionStep") var conditionActionStep:Int = 1,
    var ConditionActionType:Int = 1,
    @SerializedName("ConditionValue") var conditionValue:Int = 0,
    @SerializedName("ConditionGroupID") var conditionGroupID:Int = 0,
    @SerializedName("ConditionType") var conditionType:Int = 1,
    @SerializedName("ConditionValueFrom") var conditionValueFrom:Int = 0,
    @SerializedName("ConditionValueTo") var conditionValueTo:Int = 0,
    var isValid:Boolean = false
    )
