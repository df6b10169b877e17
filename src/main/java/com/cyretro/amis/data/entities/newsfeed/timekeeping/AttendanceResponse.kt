package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor and any field
 * left unset stays null. Only State (1) and EmployeeAttendance (empty list) are non-null when the
 * object is built here. FromDate, ToDate and RequestDate are kept as strings while CreatedDate is
 * a Date, so callers parse or format them separately.
 */
class AttendanceResponse(
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null,
    var JobPositionID: Int? = null,
    var NumberOfHourLeave : Double? = null,
    var AttendanceID: Int? = null,
    var EmployeeID: Int? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var EmployeeCode: String? = null,
    var SubstituteID: Int? = null,
    var SubstituteName: String? = null,
    var Status: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var NoteAttendanceDay: String? = null,
    var LeaveDay: Double? = null,
    var AttendanceTypeID: Int? = null,
    var AttendanceTypeName: String? = null,
    var AttendanceTypeName_EN: String? = null,
    var SalaryRate: Double? = null,
    var Description: String? = null,
    var RelationShipIDs: String? = null,
    var RelationShipNames: String? = null,
    var EmployeeName: String? = null,
    var Reason: String? = null,
    var OrganizationUnitID: Int? = null,
    var IsChangeDescription: Boolean? = null,
    var TotalLeaved: Double? = null,
    var NumRemain: Double? = null,
    var NumLeave: Double? = null,
    var ThisMonth: Double? = null,
    var NumLeaveCurrentYear: Double? = null,
    var RemainLeaveDay: Double? = null,
    var NextMonth: Double? = null,
    var RequestDate: String? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionName: String? = null,
    var IsChangeApprover: Boolean? = null,
    var IsEmployeeApp: Boolean? = null,
    var RejectReason: String? = null,
    var Notes: ArrayList<Note>? = null,

    var TenantID: String? = null,
    var CreatedDate: Date? = null,
    var State: Int = 1,

    var IsProcess: Any? = null,
    var Step: Int? = null,
    var NextStep: Int? = null,
    var ProcessInformation: String? = null,

    // multi
    var EmployeeAttendance: ArrayList<ChangeShiftEmployee> = arrayListOf(),
    var EmployeeAttendanceIDs: String? = null,
    var EmployeeAttendanceCodes: String? = null,
    var EmployeeAttendanceNames: String? = null,
    var ShowEmployeeAttendance: Boolean? = null
    )
