/*
 * Gson model of an approval process: whether it applies, whether it is complete, and its steps.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
/**
 * processApprovalStep has no default, so callers must pass the list.
 */
data class ApplicationProcessApproval(
        @SerializedName("IsApply") var isApply : Boolean= false,
        @SerializedName("IsComplete") var isComplete : Boolean= false,
        @SerializedName("ProcessApprovalStep") var processApprovalStep : ArrayList<ProcessApprovalStep>,
)
