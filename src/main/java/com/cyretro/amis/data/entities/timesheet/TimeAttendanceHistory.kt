/*
 * One attendance history entry whose check time Gson maps from CheckTime.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
data class TimeAttendanceHistory(
    @SerializedName("CheckTime") var checkTime: String?= null
)
