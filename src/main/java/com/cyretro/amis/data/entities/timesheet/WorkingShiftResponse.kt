package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * A working shift of the timekeeping manager's list.
 */
class WorkingShiftResponse(
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null
)
