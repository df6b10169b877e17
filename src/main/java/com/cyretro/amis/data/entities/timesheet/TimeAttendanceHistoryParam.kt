/*
 * Attendance history query parameters: a timekeeping date and an employee ID.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
data class TimeAttendanceHistoryParam (
    var DateTimeKeeping: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null
)
