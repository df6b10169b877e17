/*
 * Gson-mapped condition-check response pairing ConditionStepData with an integer ObjectType;
 * neither field has a default.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
data class ValidateConditionStepResponse(
    @SerializedName("Value") var value: ConditionStepData?,
    @SerializedName("ObjectType") var objectType: Int?,
)
