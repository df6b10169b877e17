/*
 * Mutable Gson body holding the action, current step, execution and version IDs, a note, and input
 * configs for a process step.
 */
package com.cyretro.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * Every field defaults to null except isLastParallel, which defaults to false; CurrentStepName has
 * no annotation, so by default Gson uses the property name itself as its JSON key.
 */
data class ParamGetNextStep(
    @SerializedName("ActionType") var actionType: Int? = null ,
    @SerializedName("CurrentStep") var currentStep: Int? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ProcessStepVersionID") var processStepVersionID: String? = null,
    var CurrentStepName: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("Note") var note: String? = null,
    @SerializedName("InputData") var inputData: ArrayList<InputConfig>? = null,
    @SerializedName("ProcessStepExecutionID") var processStepExecutionID: Int? = null,
    @SerializedName("IsLastParallel") var isLastParallel: Boolean? = false
)
