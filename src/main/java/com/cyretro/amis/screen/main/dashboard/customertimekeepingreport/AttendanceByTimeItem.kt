/*
 * One time value and its leave total, mapped by Gson from TimeValue and TotalLeave.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import com.google.gson.annotations.SerializedName
data class AttendanceByTimeItem(
    @SerializedName("TimeValue") var timeValue: String = "",
    @SerializedName("TotalLeave") var totalLeave: Double  = 0.0
)
