/*
 * Models a process detail reply as one object that Gson fills by JSON key: the process version and
 * execution, their step versions, step executions, step groups, connected executions and involved
 * people.
 */
package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * A missing key leaves its list null rather than empty, so callers must null-check before
 * iterating; the fully qualified types here come from this same package.
 */
data class DetailProcessResponse(
    @SerializedName("ExecutionConnected") var executionConnected: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.ExecutionConnected>? = null,
    @SerializedName("PeopleInvolved") var peopleInvolved: ArrayList<ProcessEmployee>? = null,
    @SerializedName("ProcessExecution") var processExecution: com.cyretro.amis.data.entities.process.detailprocess.ProcessExecution? = null,
    @SerializedName("ProcessStepVersion") var processStepVersion: ArrayList<NextStepData>? = null,
    @SerializedName("ProcessVersion") var processVersion: com.cyretro.amis.data.entities.process.detailprocess.ProcessVersion? = null,
    @SerializedName("StepExecution") var stepExecution: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.StepExecution>? = null,
    @SerializedName("ListStepGroup") var listStepGroup: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.StepGroup>? = null
)
