package com.cyretro.amis.data.entities.timesheet

/**
 * Model dữ liệu bảng chấm công
 */
data class TimeAttendanceEntity(
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var Time: String? = null,
    var ApprovalToID: String?= null,
    var ApprovalName: String?= null,
    var WorkingShiftTimes: ArrayList<KipEntity>? = null,

    var isTimeAttendance: Boolean = false,
)
