/*
 * One step of an approval's progress: StepOrder, Name, StepName, Status, IsStart and IsEnd flags,
 * and the approver's ID and name; TempStepOrder is typed Boolean.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class ProcessStep(
    @SerializedName("IsEnd") var isEnd: Boolean? = null,
    @SerializedName("IsStart") var isStart: Boolean? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("StepName") var stepName: String? = null,
    @SerializedName("StepOrder") var stepOrder: Int? = null,
    @SerializedName("TempStepOrder") var tempStepOrder: Boolean? = null,
    @SerializedName("ApproverID") var approverID: Int? = null,
    @SerializedName("ApproverName") var approverName: String? = null
)
