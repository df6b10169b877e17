/*
 * Models one step group read by Gson through the annotated names, while its steps and status flags
 * are kept out of serialization. A caller fills steps and then calls buildStatus. buildStatus
 * derives the group flags from those steps and marks each child step whose parent was returned or
 * rejected.
 */
package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus

/**
 * Group bước thự thi cho bước phê duyệt
 *
 * */
data class StepGroup(
    var ID: Int?,
    @SerializedName("State") var state: Int?,
    var ApproveType: Int?,
    @SerializedName("StepGroupID") var stepGroupID: String?,
    @SerializedName("StepGroupName") var stepGroupName: String?,
    @SerializedName("ProcessID") var processID: String?,
    var Conditions: String?,
    @SerializedName("TenantID") var tenantID: String?
) {
    /**
     * Gson skips transient fields, so after parsing they hold these defaults.
     */
    @Transient
    var steps: MutableList<StepExecution> = mutableListOf()

    @Transient
    var isActive: Boolean? = false

    @Transient
    var isComplete: Boolean? = false

    @Transient
    var isRejected: Boolean? =false

    @Transient
    var isCollapse = true

    fun buildStatus(){
        // With no steps, any is false, so the group is inactive and collapsed.
        isActive = steps.any { it.isActive ==  true}
        isCollapse = isActive != true
        // all is true on an empty list, while a Cancel or unlisted status makes the group
        // incomplete.
        isComplete = steps.all {
            when (it.processStepExecutionStatus) {
                EnumProcessStepExecutionStatus.Sent.value,
                EnumProcessStepExecutionStatus.Executed.value,
                EnumProcessStepExecutionStatus.Agreed.value,
                EnumProcessStepExecutionStatus.Completed.value,
                EnumProcessStepExecutionStatus.Cancel.value-> it.processStepExecutionStatus != EnumProcessStepExecutionStatus.Cancel.value

                EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value-> it.currentStepStatus == EnumCurrentStepStatus.Completed.value || it.currentStepStatus ==  EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value
                else -> false
            }
        }

        isRejected = steps.any { it.processStepExecutionStatus ==  EnumProcessStepExecutionStatus.RejectAndFinish.value }

        // This local list shadows the property, so this.steps below still searches every step,
        // including those without a parent.
        val steps = steps.filter { it.parentProcessStepID != null }
        steps.forEach {
            // When no parent matches, isParentStepReturn keeps its previous value.
            val parent =  this.steps.firstOrNull { p->p.processStepID == it.parentProcessStepID }
            if(parent != null) {
                val isNeedApproveParent = parent.currentStepStatus ==  EnumCurrentStepStatus.Returned.value
                val isRejectFinish = parent.currentStepStatus ==  EnumCurrentStepStatus.RejectAndFinish.value
                it.isParentStepReturn = isNeedApproveParent || isRejectFinish
            }
        }
    }
}
