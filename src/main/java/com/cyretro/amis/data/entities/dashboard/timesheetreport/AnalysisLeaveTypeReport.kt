/*
 * Holds one attendance-type total of a timesheet report, read by Gson from the JSON keys named in
 * the annotations.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
data class AnalysisLeaveTypeReport(
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int,
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String,
    @SerializedName("AttendanceTypeName_EN") var attendanceTypeName_EN: String,
    @SerializedName("Total") var total: Int,
)
