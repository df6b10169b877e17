/*
 * Carries one approval step of a request category to and from JSON through Gson; every property
 * has a default, so absent keys leave null or an empty list.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
data class RequestCategoryApprovalInput(
    var RequestApprovalStepSettingID: Int? = null,
    var RequestCategoryID: Int? = null,
    @SerializedName("StepName") var stepName: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int?= null,
    var ApprovalType: Any? = null,
    @SerializedName("ExecutorType") var executorType: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("State") var state: Int? = null,
    var ExecutorDetailInput: ArrayList<ExecutorDetailInput> = arrayListOf(),
    @SerializedName("ApproverID") var approverID: String? = null,
    @SerializedName("ApproverName") var approverName: String? = null,
    var ApproverEmail: String? = null,
    @SerializedName("SelectionGuide") var selectionGuide: String? = null
)
