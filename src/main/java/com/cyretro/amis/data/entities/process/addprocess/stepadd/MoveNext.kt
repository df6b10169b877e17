/*
 * Gson model of one condition rule: action code, input code, operator, InputValue and result step
 * ID.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

/**
 * ProcessResultStepID has no SerializedName, so its JSON key is the property name itself.
 */
data class MoveNext(
    @SerializedName("Action") var action: Int? = null,
    @SerializedName("InputCode") var inputCode: String? = null,
    @SerializedName("Operator") var operator: String?= null,
    var ProcessResultStepID: String? = null,
    @SerializedName("Value") var value: InputValue? = null
)
