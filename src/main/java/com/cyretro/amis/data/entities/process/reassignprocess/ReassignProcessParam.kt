/*
 * Groups a note, execution IDs and an Executor for reassigning a process step.
 */
package com.cyretro.amis.data.entities.process.reassignprocess

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor

data class ReassignProcessParam(
        @SerializedName("Note") var note: String? = null,
        @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
        var StepExecutionID: Int? = null,
        @SerializedName("Executor") var executor: Executor? = null
)
