/*
 * Gson-mapped leave total for one attendance type, carrying its ID, a name in two variants and the
 * amount as a Double.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
data class LeaveDetailEntity(
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null,
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("AttendanceTypeName_EN") var attendanceTypeName_EN: String? = null,
    @SerializedName("TotalLeave") var totalLeave: Double? = null
)
