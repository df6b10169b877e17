package com.cyretro.amis.data.entities.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Every field defaults to null, so callers must null-check before use and must not treat a missing
 * step, group or people list as an empty one.
 */
data class DetailProcessResponse(
    var ExecutionConnected: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.ExecutionConnected>? = null,
    var PeopleInvolved: ArrayList<ProcessEmployee>? = null,
    var ProcessExecution: com.cyretro.amis.data.entities.process.detailprocess.ProcessExecution? = null,
    var ProcessStepVersion: ArrayList<NextStepData>? = null,
    var ProcessVersion: com.cyretro.amis.data.entities.process.detailprocess.ProcessVersion? = null,
    var StepExecution: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.StepExecution>? = null,
    var ListStepGroup: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.StepGroup>? = null
)
