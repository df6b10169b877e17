package com.cyretro.amis.data.entities.process.detailprocess

import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.DeadLines
import com.cyretro.amis.data.entities.process.addprocess.StepInputConfig
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ConditionSetting
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.extensions.toJson

/**
 * deadLineMap is declared in the body, so equals, hashCode and copy() ignore it, and a copy parses
 * DeadLine again on first read.
 */
data class StepExecution(
    var AlternativeType: Int? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var CurrentStepStatus: Int? = null,
    var DeadLine: Any? = null,
    var EditVersion: String? = null,
    var ExecutionTime: String? = null,
    var ProcessStepVersionID: String? = null,
    var ProcessStepName: String? = null,
    var StepInputConfig: StepInputConfig? = null,
    var Executor: Executor? = null,
    var ExecutorID: Any? = null,
    var ExpiredTime: String? = null,
    var IsActive: Boolean? = null,
    var IsAllowAlternative: Boolean? = null,
    var IsApproval: Boolean? = null,
    var IsHidden: Boolean? = null,
    var IsParallel: Boolean? = null,
    var IsRemind: Boolean? = null,
    var JobPositionID: Any? = null,
    var JobPositionName: Any? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var NextStepExecutor: Any? = null,
    var Note: String? = null,
    var OldData: Any? = null,
    var OrganizationUnitID: Any? = null,
    var OrganizationUnitName: Any? = null,
    var ParallelStepGroupID: String? = null,
    var ParentProcessStepID: Any? = null,
    var PassWarningCode: Any? = null,
    var ProcessExecutionID: Int? = null,
    var ProcessStepExecutionID: Int? = null,
    var ProcessStepExecutionName: String? = null,
    var ProcessStepExecutionStatus: Int? = null,
    var ListAdvisors: List<AdvisorObj>? = null,
    var ProcessStepID: String? = null,
    var RemindDeadline: Any? = null,
    var RemindTime: Any? = null,
    var SelectionGuide: Any? = null,
    var SortOrder: Int? = null,
    var State: Int? = null,
    var TenantID: String? = null,
    @Transient var UserGroupID: String? = null,
    @Transient var ConditionSetting: ConditionSetting? = null,
    @Transient var isParentStepReturn: Boolean = false,
    @Transient var IsShow: Boolean = true,
    @Transient var isCurrent: Boolean = false,
    @Transient var isFocus: Boolean = false,

    ) {
    // Parsed lazily from DeadLine, which may arrive as a JSON string or as an object
    @Transient
    var deadLineMap: DeadLines? = null
        get() {
            // The parsed value is cached. Reassigning DeadLine later does not clear it, so this
            // keeps returning the old parse.
            if (field == null)
                // A null DeadLine, or a parse that yields null, leaves the field null, so parsing
                // is tried again on every read.
                field = DeadLine?.let {
                    when (it) {
                        is String -> {
                            // A String is taken to already hold the JSON text and is parsed
                            // directly.
                            MISACommon.convertJsonToObject(
                                it.toString(),
                                DeadLines::class.java
                            )
                        }
                        else -> {
                            // Any other shape is serialized back to JSON and then parsed. If
                            // toJson returns null, the result is null.
                            it.toJson()?.let { json ->
                                MISACommon.convertJsonToObject(
                                    json,
                                    DeadLines::class.java
                                )
                            }
                        }
                    }
                }
            return field
        }
}
