/*
 * Holds one process execution as a list row: its code, title, status, creator, step names and
 * expiry data, plus a flag for whether the row is expanded.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution

class ProcessEntity(
    @SerializedName("IsParent") var isParent: Boolean? = null,
    var MISACode: String? = null,
    @SerializedName("CreatorID") var creatorID: String? = null,
    @SerializedName("ExpiredTime") var expiredTime: ArrayList<com.cyretro.amis.data.entities.process.expiredTime>? = null,
    @SerializedName("ExpiredTimeOverview") var expiredTimeOverview: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Icon") var icon: String? = null,
    @SerializedName("ListStepExecutionName") var listStepExecutionName: ArrayList<StepExecution>? = null,
    @SerializedName("ParentID") var parentID: String? = null,
    @SerializedName("ProcessExecutionCode") var processExecutionCode: String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ProcessStepExecutionName") var processStepExecutionName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @Transient var isExpand: Boolean? = null
)
