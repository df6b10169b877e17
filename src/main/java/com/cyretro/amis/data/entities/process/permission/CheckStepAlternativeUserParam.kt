package com.cyretro.amis.data.entities.process.permission

/**
 * Both fields default to null, so the no-argument constructor sets neither of them.
 */
data class CheckStepAlternativeUserParam(
    var ProcessExecutionID: Int? = null,
    var StepCheck: Int? = null
)
