/*
 * Holds one condition entry: an integer action, an input code, an operator string, a result step
 * ID and a Value object.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class CreateProces(
    @SerializedName("Action") val action: Int,
    @SerializedName("InputCode") val inputCode: String,
    @SerializedName("Operator") val operator: String,
    val ProcessResultStepID: String,
    @SerializedName("Value") val value: Value
)
