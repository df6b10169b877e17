package com.cyretro.amis.data.entities.registerlateinearlyout

import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

import java.util.ArrayList

/**
 * As a data class, equality and hashCode cover every constructor field, including the UI flags
 * isSelect and isTypeOfMe, so toggling them changes equality.
 */
data class LateInEarlyOut(
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null,
    var LateInEarlyOutID: Int? = null,
    var EmployeeID: Int? = null,
    var EmployeeCode: String? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var Status: Int? = null,
    var Description: String? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var ApplyDay: String? = null,
    var ApplyDayText: String? = null,
    var WorkingShiftIDs: String? = null,
    var WorkingShiftNames: String? = null,
    var CheckInLateStartTime: Int? = null,
    var CheckOutEarlyStartBreakTime: Int? = null,
    var CheckInLateEndBreakTime: Int? = null,
    var CheckOutEarlyEndTimeint: Int? = null,
    var EmployeeName: String? = null,
    var FullName: String? = null,
    var JobPositionName: String? = null,
    var IsDraft: Any? = null,
    var RelateNames: String? = null,
    var RelateIDs: String? = null,
    var RelateCodes: String? = null,
    var Reason: String? = null,
    var RejectReason: String? = null,
    var LateInEarlyOutReason: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var ApplyDate: String? = null,
    var Notes: ArrayList<Note>? = arrayListOf(),
    var isSelect: Boolean = false,
    var isTypeOfMe: Boolean = false,
    var IsProcess: Any? = null,
    var Step: Int? = null,
    var NextStep: Int? = null,
    var EmployeeLateInEarlyOutIDs: String? = null,
    var EmployeeLateInEarlyOutNames: String? = null,
    var EmployeeLateInEarlyOutCodes: String? = null,
    var EmployeeLateInEarlyOut: ArrayList<AttendanceEmployee> = arrayListOf(),
    var ShowEmployeeLateInEarlyOut: Boolean? = null,
    var LateInEarlyOutDetailID: Int? = null,
) : CnbApplication {
    override fun status(): Int? {
        return Status
    }

    override fun employeeId(): Int? {
        return EmployeeID
    }

    override fun applicationId(): Int? {
        // The application id is the request's LateInEarlyOutID, not LateInEarlyOutDetailID.
        return LateInEarlyOutID
    }

    override fun approvalToId(): Int? {
        return ApprovalToID
    }

    // IsProcess may come as an integer, a double or a boolean
    override fun isProcess(): Boolean? {
        // contains() matches with equals, so only an Int 1, a Double 1.0 or true count; 0, false,
        // null, a Long 1 or the string "1" all give false, and the result is never null.
        return arrayListOf(1, 1.0, true).contains(IsProcess)
    }

    override fun step(): Int? {
        return Step
    }
}
