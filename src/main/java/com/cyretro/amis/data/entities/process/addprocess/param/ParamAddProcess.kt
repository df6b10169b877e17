package com.cyretro.amis.data.entities.process.addprocess.param

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

/**
 * Every field is nullable and defaults to null, so ParamAddProcess() is a valid empty instance and
 * readers must handle null for any field. Fields declared val, such as the creator and date
 * fields, can only be set at construction or through copy(); the var fields can be changed in
 * place. Generated equals and hashCode cover every field, including the lists, so mutating one
 * after use as a map key changes its hash.
 */
data class ParamAddProcess(
    var CurrentStep: Int? = null, //Bước hiện tại
    var ActionStatus: Int? = null, //trạng thái hiện tại của hành động
    var ActionType: Int? = null, //kiểu hành động
    var Data: ArrayList<InputConfig>? = null,
    var ListPeopleInvolvedChange: ArrayList<ProcessEmployee>? = null,
    var ProcessExecutionTitle: String? = null, //Tên hồ sơ
    var ProcessGroupID: String? = null, // ID nhóm quy trình
    var ListActionData: Any? = null, //List Action được thực hiện
    var ProcessGroupName: String? = null,
    var ProcessName: String? = null,
    var ProcessStepID: String? = null,
    var ProcessVersionID: String? = null,
    var State: Int? = null, //Trạng thái hồ sơ
    var NextStepStatus: Int? = null,
    var Status: Int? = null,//trạng thái thực thi bước hiện tại
    var RunType: Int? = null, //kiểu gửi hồ sơ
    val CreatedDate: String? = null,
    val CreatorEmail: String? = null,
    val CreatorID: String? = null,
    val CreatorJobPositionID: Any? = null,
    val CreatorJobPositionName: String? = null,
    val CreatorName: String? = null,
    val CreatorOrgID: String? = null,
    val CreatorOrgName: String? = null,
    val CurrentStepBeforeChange: Int? = null,
    var RecentData: ArrayList<InputConfig>? = null,//Cập nhật lại các dữ liệu đã được thêm lần sau để add
    val CreatedBy: Any? = null,
    val DeadlineDate: String? = null,
    val EditVersion: Any? = null,
    val FinishedDate: Any? = null,
    val ListStepExecution: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.StepExecution>? = null,
    val ListSuggestExecutor: ArrayList<StepSuggestExecutor>? = null,
    val ListStepVersion: Any? = null,
    val ModifiedBy: Any? = null,
    val ModifiedDate: String? = null,
    val ProcessExecutionTitleTemplate: String? = null,
    val OldData: Any? = null,
    val PassWarningCode: Any? = null,
    val ProcessExecutionCode: String? = null,
    val ProcessExecutionID: Int? = null,
    val ProcessStepVersionID: String? = null,
    val PublishDate: String? = null,
    val StartDate: Any? = null,
    val TenantID: String? = null,
    val WaitingToSign: Boolean? = null,
    val ListDataSendMailTrigger: ArrayList<DataMail>? = null,
    var IgnorePostToNewsfeed: Boolean? = null //Bỏ qua việc báo lên cho Newfeed
)
