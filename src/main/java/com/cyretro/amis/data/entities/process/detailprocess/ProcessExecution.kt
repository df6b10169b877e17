package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * A request as the detail screen reads it: who created it and when, its process and version, its
 * title, status and deadline, the values of its form (Data) and the steps it went through.
 */
class ProcessExecution(
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ProcessExecutionCode") var processExecutionCode: String? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null,
    @SerializedName("ProcessExecutionTitleTemplate") var processExecutionTitleTemplate: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("ProcessGroupID") var processGroupID: String? = null,
    @SerializedName("ProcessGroupName") var processGroupName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    var RunType: Int? = null,
    @SerializedName("Data") var data: ArrayList<InputConfig>? = null,
    @SerializedName("ConnectResultInfo") var connectResultInfo: ConnectResultInfo? = null,
    @SerializedName("CreatorID") var creatorID: String? = null,
    @SerializedName("CreatorName") var creatorName: String? = null,
    @SerializedName("CreatorEmail") var creatorEmail: String? = null,
    @SerializedName("CreatorOrgID") var creatorOrgID: String? = null,
    @SerializedName("CreatorOrgName") var creatorOrgName: String? = null,
    @SerializedName("CreatorJobPositionID") var creatorJobPositionID: Any? = null,
    @SerializedName("CreatorJobPositionName") var creatorJobPositionName: String? = null,
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: Any? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("PublishDate") var publishDate: String? = null,
    @SerializedName("DeadlineDate") var deadlineDate: String? = null,
    @SerializedName("FinishedDate") var finishedDate: Any? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("ListStepExecution") var listStepExecution: ArrayList<StepExecution>? = null,
    @SerializedName("ListStepVersion") var listStepVersion: Any? = null
)

/** What the request's connections to other apps (accounting, assets) answered: one Detail each. */
class ConnectResultInfo(
    @SerializedName("Detail") var detail: ArrayList<Detail>? = null
)
