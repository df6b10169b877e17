package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
/**
 * Param chấm công
 */
data class TimeAttendanceParam(
    @SerializedName("CustomParam") var customParam: TimeAttendanceCustomParam? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = 1,
    @SerializedName("PageSize") var pageSize: Int = 10
)
