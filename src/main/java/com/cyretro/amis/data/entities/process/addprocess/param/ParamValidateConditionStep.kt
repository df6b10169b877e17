/*
 * Mutable Gson body pairing process and step version IDs with a list of input configs; all three
 * fields default to null.
 */
package com.cyretro.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

data class ParamValidateConditionStep(
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("ProcessStepVersionID") var processStepVersionID: String? = null,
    @SerializedName("InputData") var inputData: ArrayList<InputConfig>? = null
)
