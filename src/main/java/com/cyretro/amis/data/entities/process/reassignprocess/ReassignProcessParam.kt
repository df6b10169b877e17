package com.cyretro.amis.data.entities.process.reassignprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor

/**
 * Every field defaults to null; Executor reuses the addprocess.stepadd type.
 */
data class ReassignProcessParam(
        var Note: String? = null,
        var ProcessExecutionID: Int? = null,
        var StepExecutionID: Int? = null,
        var Executor: Executor? = null
)
