/*
 * Holds one step of a process execution as mapped to and from JSON with Gson, plus a few UI-side
 * flags. The deadline comes in as an untyped value, and the deadLineMap getter turns it into a
 * DeadLines object the first time it is read. It then keeps that result for later reads.
 * Properties marked @Transient are skipped by Gson under its default rules, so they only carry
 * local state.
 */
package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.DeadLines
import com.cyretro.amis.data.entities.process.addprocess.StepInputConfig
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ConditionSetting
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.extensions.toJson

data class StepExecution(
    var AlternativeType: Int? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CurrentStepStatus") var currentStepStatus: Int? = null,
    @SerializedName("DeadLine") var deadLine: Any? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var ExecutionTime: String? = null,
    @SerializedName("ProcessStepVersionID") var processStepVersionID: String? = null,
    @SerializedName("ProcessStepName") var processStepName: String? = null,
    @SerializedName("StepInputConfig") var stepInputConfig: StepInputConfig? = null,
    @SerializedName("Executor") var executor: Executor? = null,
    @SerializedName("ExecutorID") var executorID: Any? = null,
    @SerializedName("ExpiredTime") var expiredTime: String? = null,
    @SerializedName("IsActive") var isActive: Boolean? = null,
    var IsAllowAlternative: Boolean? = null,
    @SerializedName("IsApproval") var isApproval: Boolean? = null,
    @SerializedName("IsHidden") var isHidden: Boolean? = null,
    @SerializedName("IsParallel") var isParallel: Boolean? = null,
    var IsRemind: Boolean? = null,
    @SerializedName("JobPositionID") var jobPositionID: Any? = null,
    @SerializedName("JobPositionName") var jobPositionName: Any? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var NextStepExecutor: Any? = null,
    @SerializedName("Note") var note: String? = null,
    @SerializedName("OldData") var oldData: Any? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Any? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: Any? = null,
    @SerializedName("ParallelStepGroupID") var parallelStepGroupID: String? = null,
    @SerializedName("ParentProcessStepID") var parentProcessStepID: Any? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ProcessStepExecutionID") var processStepExecutionID: Int? = null,
    @SerializedName("ProcessStepExecutionName") var processStepExecutionName: String? = null,
    @SerializedName("ProcessStepExecutionStatus") var processStepExecutionStatus: Int? = null,
    @SerializedName("ListAdvisors") var listAdvisors: List<AdvisorObj>? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    var RemindDeadline: Any? = null,
    var RemindTime: Any? = null,
    @SerializedName("SelectionGuide") var selectionGuide: Any? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @Transient @SerializedName("UserGroupID") var userGroupID: String? = null,
    @Transient @SerializedName("ConditionSetting") var conditionSetting: ConditionSetting? = null,
    @Transient var isParentStepReturn: Boolean = false,
    @Transient @SerializedName("IsShow") var isShow: Boolean = true,
    @Transient var isCurrent: Boolean = false,
    @Transient var isFocus: Boolean = false,

    ) {
    // Parsed lazily from DeadLine, which may arrive as a JSON string or as an object
    @Transient
    var deadLineMap: DeadLines? = null
        get() {
            // The value is cached only once it is non-null. If deadLine is null or the conversion
            // yields null, the conversion runs again on every read. Once a value is cached, later
            // changes to deadLine are not picked up unless deadLineMap is first set back to null.
            if (field == null)
                field = deadLine?.let {
                    when (it) {
                        is String -> {
                            // In this branch the string is taken to be JSON text and is parsed
                            // directly into DeadLines.
                            MISACommon.convertJsonToObject(
                                it.toString(),
                                DeadLines::class.java
                            )
                        }
                        else -> {
                            // Any other shape, such as a map that Gson produced for the Any?
                            // field, is turned back into JSON text and then parsed again, so both
                            // shapes go through the same parser. If toJson returns null, the
                            // result stays null.
                            it.toJson()?.let { json ->
                                MISACommon.convertJsonToObject(
                                    json,
                                    DeadLines::class.java
                                )
                            }
                        }
                    }
                }
            // Returns the cached DeadLines, or null when there is no deadline or it could not be
            // converted.
            return field
        }
}
