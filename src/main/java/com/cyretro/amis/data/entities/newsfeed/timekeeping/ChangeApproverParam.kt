/*
 * Gson request body for changing who approves an attendance request. It carries the new approver
 * by ID and name, the approval flow name, a note, content and the next step, with idRefList and
 * overTimeIDs as plain strings.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * The Approval, Bonus, Detailwelfare, Lateinearlyoutparam, Uniform, PageData and CustomParam keys
 * repeat those of AttendanceStatisticParam, with the same types. approvalToID and approverId are
 * separate Int fields, and a default Gson leaves any that are null out of the JSON.
 */
class ChangeApproverParam(
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("ApprovalFlowName") var approvalFlowName: String? = null,
    @SerializedName("ApprovalNote") var approvalNote: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApproverId") var approverId: Int? = null,
    @SerializedName("ApproverName") var approverName: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("IdRefList") var idRefList: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("NextStep") var nextStep: Int? = null,
    @SerializedName("OverTimeIDs") var overTimeIDs: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)
