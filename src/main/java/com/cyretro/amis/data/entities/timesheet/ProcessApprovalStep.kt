/*
 * One step of an approval process: StepOrder, StepName, ApproverType, its StepDetails, IsValid,
 * the user, and ExceptActionStep with ExceptActionType as Ints; UserID is a String.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class ProcessApprovalStep(
    @SerializedName("ApproverType") var approverType: Int? = null,
    @SerializedName("StepDetails") var stepDetails: ArrayList<StepDetail>? = null,
    @SerializedName("StepOrder") var stepOrder: Int? = null,
    @SerializedName("IsValid") var isValid: Boolean? = null,
    @SerializedName("StepName") var stepName: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("ExceptActionStep") var exceptActionStep: Int? = null,
    @SerializedName("ExceptActionType") var exceptActionType: Int? = null
)
