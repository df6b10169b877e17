package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class ProcessApprovalStep(
    @SerializedName("ApproverType") var approverType: Int? = null,
    @SerializedName("StepDetails") var stepDetails: String? = null,
    @SerializedName("StepOrder") var stepOrder: String? = null
)
