package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * A working shift of the timekeeping manager's list, with its staff of the day (ListKipDetail).
 */
class WorkingShiftResponse(
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("ListKipDetail") var listKipDetail: ArrayList<DetailKipEntity>? = null
)
