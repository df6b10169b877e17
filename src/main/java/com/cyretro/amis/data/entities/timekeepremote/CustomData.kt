package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

class CustomData(
    @SerializedName("ListSettingTimeKeepingApplication") var listSettingTimeKeepingApplication: String? = null,
    @SerializedName("WorkingShift") var workingShift: ArrayList<WorkingShift>? = null,
    @SerializedName("CountEmployeeWorkingShift") var countEmployeeWorkingShift: String? = null,
    @SerializedName("CountEmployeeTimeKeeping") var countEmployeeTimeKeeping: String? = null,
    @SerializedName("ListWorkingShift") var listWorkingShift: ArrayList<Any>? = null
)
