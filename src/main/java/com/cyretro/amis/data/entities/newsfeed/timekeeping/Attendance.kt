package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import java.util.Date

/**
 * Danh mục đi nghỉ phép
 */
class Attendance(
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null,
    var JobPositionID: Int? = null,
    var EmployeeID: Int? = null,
    var AttendanceID: Int? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var SubstituteID: Int? = null,
    var SubstituteName: String? = null,
    var FullName: String? = null,
    var Status: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var NoteAttendanceDay: String? = null,
    var LeaveDay: Double? = null,
    var NumberOfHourLeave: Double? = null,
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
    var NextMonth: Double? = null,
    var RequestDate: String? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionName: String? = null,
    var IsChangeApprover: Boolean? = null,
    var IsEmployeeApp: Boolean? = true,
    var RejectReason: String? = null,
    var Notes: ArrayList<Note>? = ArrayList(),
    var TenantID: String? = null,
    var CreatedDate: Date? = null,
    var State: Int = 1,
    var TotalUseLeaveDayToMonth: Double? = null,
    var TotalUsedLeaveDay: Double? = null,
    var RemainLeaveDayToMonth: Double? = null,
    var RemainLeaveDay: Double? = null,
    var EmployeeCode: String? = null,
    var DictionaryKey: Int? = null,
    var isOnLeave: Boolean? = null,
    var Step: Int? = null,
    var NextStep: Int? = null,
    var NumLeaveCurrentYear: Double? = null,
    var ProcessInformation: String? = null,
    var IsProcess: Any? = null,
    var EmployeeAttendance: ArrayList<ChangeShiftEmployee> = ArrayList(),
    var EmployeeAttendanceIDs: String? = null,
    var EmployeeAttendanceCodes: String? = null,
    var EmployeeAttendanceNames: String? = null,
    var ShowEmployeeAttendance: Boolean? = null
) : CnbApplication {
    // These overrides hand the raw nullable fields to CnbApplication without defaults, so callers
    // must handle null ids, status and step.
    override fun applicationId(): Int? =
        AttendanceID

    override fun approvalToId(): Int? =
        ApprovalToID

    override fun employeeId(): Int? =
        EmployeeID

    override fun status(): Int? =
        Status

    override fun step(): Int? =
        Step

    // The source of the process flag depends on MISACommon.isMisa(), so the two modes can disagree
    // for the same record.
    override fun isProcess(): Boolean {
        // IsProcess is untyped, so a value of 1, 1.0 or true counts as processed. The check uses
        // equals, so null, "1", 1L and false all give false. In the other mode, the result is true
        // only when isNullOrEmptyOrBlankValue() reports false for ProcessInformation.
        return if (!MISACommon.isMisa()) IsProcess in arrayListOf<Any>(1, 1.0, true)
        else ProcessInformation.isNullOrEmptyOrBlankValue().not()
    }
}
