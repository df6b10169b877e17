/*
 * Gson-mapped attendance row holding a type name in two variants and three Double values: leave
 * total, salary rate and leave days.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
/**
 * All fields are nullable and default to null.
 */
data class ListAttendanceChild(
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("AttendanceTypeName_EN") var attendanceTypeName_EN: String? = null,
    @SerializedName("TotalLeave") var totalLeave: Double? = null,
    @SerializedName("SalaryRate") var salaryRate: Double? = null,
    @SerializedName("LeaveDay") var leaveDay: Double? = null
)
