/*
 * Pairs a process execution ID with an unannotated StepCheck value, both nullable integers.
 */
package com.cyretro.amis.data.entities.process.permission

import com.google.gson.annotations.SerializedName
data class CheckStepAlternativeUserParam(
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    var StepCheck: Int? = null
)
