package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.ListStep

/**
 * A version of a process definition: its inputs, steps and display settings.
 */
class ProcessVersion(
    @SerializedName("CreatedBy")
    var createdBy: String? = null,
    @SerializedName("CreatedDate")
    var createdDate: String? = null,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("DisplayFieldSetting")
    var displayFieldSetting: ArrayList<DisplayFieldSettingEntity>? = null,
    @SerializedName("EditVersion")
    var editVersion: Int? = null,
    @SerializedName("InputConfig")
    var inputConfig: ArrayList<InputConfig>? = null,
    @SerializedName("IsShowAllInputConfigFromFirstStep")
    var isShowAllInputConfigFromFirstStep: Boolean? = null,
    @SerializedName("ListStepVersion")
    var listStepVersion: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.StepExecution>? = null,
    @SerializedName("IsTriggerSendMail")
    var isTriggerSendMail: Boolean? = null,
    @SerializedName("Version")
    var version: Int? = null,
    @SerializedName("ProcessID")
    var processID: String? = null,
    @SerializedName("ProcessName")
    var processName: String? = null,
    @SerializedName("ProcessVersionID")
    var processVersionID: String? = null,
    @SerializedName("ProcessGroupName")
    var processGroupName: String? = null,
    @SerializedName("TenantID")
    var tenantID: String? = null,
    @SerializedName("TitleTemplate")
    var titleTemplate: String? = null,
    @SerializedName("IsAllowEditingTitle")
    var isAllowEditingTitle: Boolean? = null,
    @SerializedName("RecentData")
    var recentData: ArrayList<InputConfig>? = null,
    @SerializedName("ProcessParallelAndCombine")
    var processParallelAndCombine: Boolean? = null
)
