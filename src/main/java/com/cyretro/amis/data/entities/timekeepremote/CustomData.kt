/*
 * Extra data of a remote timekeeping response; its WorkingShift is the one in this package, not
 * the shift package's class.
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

class CustomData(
    @SerializedName("ListSettingTimeKeepingApplication") var listSettingTimeKeepingApplication: List<WorkingShift>? = null,
    @SerializedName("WorkingShift") var workingShift: WorkingShift? = null,
    @SerializedName("CountEmployeeWorkingShift") var countEmployeeWorkingShift: Int? = null,
    @SerializedName("CountEmployeeTimeKeeping") var countEmployeeTimeKeeping: Int? = null
)
