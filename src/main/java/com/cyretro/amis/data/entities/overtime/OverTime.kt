package com.cyretro.amis.data.entities.overtime

import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import java.util.ArrayList

/**
 * Notes and OverTimeEmployees default to empty mutable lists, and their contents take part in
 * equality.
 */
data class OverTime(
    var OvertimeType: Int? = null,
    var OvertimeTypeName: String? = null,
    var RelationShipIDs: String? = null,
    var RelationShipNames: String? = null,
    var ShowEmployeeOverTime: Boolean? = null,
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null,
    var OverTimeInWorkingShift: Int? = null,
    var OverTimeInWorkingShiftName: String? = null,
    var WorkingShiftName: String? = null,
    var WorkingShiftID: Int? = null,
    var ApplyDate: String? = null,
    var ApprovalName: String? = null,
    var ApprovalToID: Int? = null,
    var Description: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var FullName: String? = null,
    var FromDate: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var OverTimeID: Int? = null,
    var Reason: String? = null,
    var State: Int? = null,
    var Status: Int? = null,
    var ToDate: String? = null,
    var Notes: ArrayList<Note> = arrayListOf(),
    var OverTimeEmployees: ArrayList<AttendanceEmployee> = arrayListOf(),
    var EmployeeOverTimeIDs: String? = null,
    var EmployeeOverTimeCodes: String? = null,
    var EmployeeOverTimeNames: String? = null,
    var TenantID: String? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var EmployeeCode: String? = null,
    var BreakTimeFrom: String? = null,
    var BreakTimeTo: String? = null,
    var TotalHour: Double? = null,
    var HasBreak: Any? = null,
    var BreakHour: Double? = null,
) : CnbApplication {
    // Properties declared in the body are left out of the generated equals, hashCode, copy and
    // toString, so two records differing only in step or selection compare equal.
    var NextStep: Int? = null
    var IsProcess: Any? = null
    var Step: Int? = null
    var isSelected: Boolean = false
    var isTypeOfMe: Boolean = false

    override fun applicationId(): Int? {
        return OverTimeID
    }

    override fun approvalToId(): Int? {
        return ApprovalToID
    }

    override fun employeeId(): Int? {
        return EmployeeID
    }

    // IsProcess counts as set when it is 1, 1.0 or true
    override fun isProcess(): Boolean? {
        // The check uses equals, so a Long 1L, a Float 1f or the string "1" does not match, and
        // null gives false. This method never returns null despite its nullable type.
        return IsProcess in arrayListOf(1, 1.0, true)
    }

    override fun status(): Int? {
        return Status
    }

    override fun step(): Int? {
        return Step
    }
}
