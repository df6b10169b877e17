/*
 * A working shift and its employees: code, name, start and end time as text, the day it falls on,
 * and whether a remote check replaces the machine, given by ReplaceTimekeeping and its
 * ReplaceTimekeepingData.
 */
package com.cyretro.amis.data.entities.shift

import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.google.gson.annotations.SerializedName

/**
 * isSelected has no SerializedName, so Gson matches it by field name; Employees starts empty when
 * the object is built without it.
 */
class WorkingShift(
    var isSelected: Boolean? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("ReplaceTimekeeping") var replaceTimekeeping: Boolean? = null,
    @SerializedName("ReplaceTimekeepingData") var replaceTimekeepingData: ReplaceTimekeepingData? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("ShiftDay") var shiftDay: String? = null,
    @SerializedName("Employees") var employees: ArrayList<AttendanceEmployee> = arrayListOf()
)
