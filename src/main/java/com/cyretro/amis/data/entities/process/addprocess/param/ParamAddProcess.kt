/*
 * Holds one process record for the Gson JSON layer: the current step and action state, the entered
 * field data as InputConfig lists, the people involved, the creator details and the step and
 * executor lists. Every property is nullable and defaults to null, so a key missing from the JSON
 * stays null, and a caller must check each one before use. The mutable properties can be set after
 * building or parsing, for example when the step data is refilled, while the read-only ones come
 * fixed from the constructor or from the JSON.
 */
package com.cyretro.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

data class ParamAddProcess(
    @SerializedName("CurrentStep") var currentStep: Int? = null, //Bước hiện tại
    @SerializedName("ActionStatus") var actionStatus: Int? = null, //trạng thái hiện tại của hành động
    @SerializedName("ActionType") var actionType: Int? = null, //kiểu hành động
    @SerializedName("Data") var data: ArrayList<InputConfig>? = null,
    var ListPeopleInvolvedChange: ArrayList<ProcessEmployee>? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null, //Tên hồ sơ
    @SerializedName("ProcessGroupID") var processGroupID: String? = null, // ID nhóm quy trình
    @SerializedName("ListActionData") var listActionData: Any? = null, //List Action được thực hiện
    @SerializedName("ProcessGroupName") var processGroupName: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("State") var state: Int? = null, //Trạng thái hồ sơ
    @SerializedName("NextStepStatus") var nextStepStatus: Int? = null,
    @SerializedName("Status") var status: Int? = null,//trạng thái thực thi bước hiện tại
    var RunType: Int? = null, //kiểu gửi hồ sơ
    @SerializedName("CreatedDate") val createdDate: String? = null,
    @SerializedName("CreatorEmail") val creatorEmail: String? = null,
    @SerializedName("CreatorID") val creatorID: String? = null,
    @SerializedName("CreatorJobPositionID") val creatorJobPositionID: Any? = null,
    @SerializedName("CreatorJobPositionName") val creatorJobPositionName: String? = null,
    @SerializedName("CreatorName") val creatorName: String? = null,
    @SerializedName("CreatorOrgID") val creatorOrgID: String? = null,
    @SerializedName("CreatorOrgName") val creatorOrgName: String? = null,
    val CurrentStepBeforeChange: Int? = null,
    @SerializedName("RecentData") var recentData: ArrayList<InputConfig>? = null,//Cập nhật lại các dữ liệu đã được thêm lần sau để add
    @SerializedName("CreatedBy") val createdBy: Any? = null,
    @SerializedName("DeadlineDate") val deadlineDate: String? = null,
    @SerializedName("EditVersion") val editVersion: Any? = null,
    @SerializedName("FinishedDate") val finishedDate: Any? = null,
    @SerializedName("ListStepExecution") val listStepExecution: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.StepExecution>? = null,
    @SerializedName("ListSuggestExecutor") val listSuggestExecutor: ArrayList<StepSuggestExecutor>? = null,
    @SerializedName("ListStepVersion") val listStepVersion: Any? = null,
    @SerializedName("ModifiedBy") val modifiedBy: Any? = null,
    @SerializedName("ModifiedDate") val modifiedDate: String? = null,
    @SerializedName("ProcessExecutionTitleTemplate") val processExecutionTitleTemplate: String? = null,
    @SerializedName("OldData") val oldData: Any? = null,
    val PassWarningCode: Any? = null,
    @SerializedName("ProcessExecutionCode") val processExecutionCode: String? = null,
    @SerializedName("ProcessExecutionID") val processExecutionID: Int? = null,
    @SerializedName("ProcessStepVersionID") val processStepVersionID: String? = null,
    @SerializedName("PublishDate") val publishDate: String? = null,
    @SerializedName("StartDate") val startDate: Any? = null,
    @SerializedName("TenantID") val tenantID: String? = null,
    val WaitingToSign: Boolean? = null,
    val ListDataSendMailTrigger: ArrayList<DataMail>? = null,
    @SerializedName("ProcessExecutionContent") val processExecutionContent: String? = null,
    @SerializedName("IgnorePostToNewsfeed") var ignorePostToNewsfeed: Boolean? = null //Bỏ qua việc báo lên cho Newfeed
)
