/*
 * Holds process notification data parsed by Gson: the action, process, execution, task, status and
 * suggestion type, all kept as nullable strings.
 */
package com.cyretro.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName
data class RawDataProcess(
    @SerializedName("Action") var action: String? = null,
    @SerializedName("InputName") var inputName: String? = null,
    var ListUserPush: String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null,
    var TotalRecord: String? = null,
    @SerializedName("TypeSuggest") var typeSuggest: String? = null,
    @SerializedName("Status") var status: String? = null,
    @SerializedName("ProcessExecutionCode") var processExecutionCode: String? = null,
    @SerializedName("TaskName") var taskName: String? = null,
)
