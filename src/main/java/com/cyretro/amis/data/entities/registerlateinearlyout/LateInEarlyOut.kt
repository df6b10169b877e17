/*
 * Holds one late-in/early-out record whose properties Gson fills from JSON keys given by
 * SerializedName, and exposes a few of them through the CnbApplication accessors below. Status,
 * employee, application id, approver and step are passed straight through, while the loosely typed
 * IsProcess value is turned into a Boolean. The accessors only read state, so they can be called
 * in any order once the object is filled.
 */
package com.cyretro.amis.data.entities.registerlateinearlyout

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor, and keys missing from
 * the JSON keep these defaults. Properties without SerializedName, such as RejectReason or
 * IsProcess, are matched by their own exact property name under Gson's default naming policy, so
 * renaming them changes which JSON key they read.
 */
data class LateInEarlyOut(
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("LateInEarlyOutID") var lateInEarlyOutID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("ApplyDay") var applyDay: String? = null,
    @SerializedName("ApplyDayText") var applyDayText: String? = null,
    @SerializedName("WorkingShiftIDs") var workingShiftIDs: String? = null,
    @SerializedName("WorkingShiftNames") var workingShiftNames: String? = null,
    @SerializedName("CheckInLateStartTime") var checkInLateStartTime: Int? = null,
    @SerializedName("CheckOutEarlyStartBreakTime") var checkOutEarlyStartBreakTime: Int? = null,
    @SerializedName("CheckInLateEndBreakTime") var checkInLateEndBreakTime: Int? = null,
    @SerializedName("CheckOutEarlyEndTimeint") var checkOutEarlyEndTimeint: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("IsDraft") var isDraft: Any? = null,
    @SerializedName("RelateNames") var relateNames: String? = null,
    @SerializedName("RelateIDs") var relateIDs: String? = null,
    var RelateCodes: String? = null,
    @SerializedName("Reason") var reason: String? = null,
    var RejectReason: String? = null,
    var LateInEarlyOutReason: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ApplyDate") var applyDate: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("BreakStart") var breakStart: String? = null,
    @SerializedName("BreakEnd") var breakEnd: String? = null,
    @SerializedName("ApproverID") var approverID: String? = null,
    @SerializedName("Notes") var notes: ArrayList<Note>? = arrayListOf(),
    var isSelect: Boolean = false,
    var isTypeOfMe: Boolean = false,
    var IsProcess: Any? = null,
    @SerializedName("Step") var step: Int? = null,
    @SerializedName("NextStep") var nextStep: Int? = null,
    @SerializedName("EmployeeLateInEarlyOutIDs") var employeeLateInEarlyOutIDs: String? = null,
    @SerializedName("EmployeeLateInEarlyOutNames") var employeeLateInEarlyOutNames: String? = null,
    @SerializedName("EmployeeLateInEarlyOutCodes") var employeeLateInEarlyOutCodes: String? = null,
    @SerializedName("EmployeeLateInEarlyOut") var employeeLateInEarlyOut: ArrayList<AttendanceEmployee> = arrayListOf(),
    @SerializedName("ShowEmployeeLateInEarlyOut") var showEmployeeLateInEarlyOut: Boolean? = null,
    var LateInEarlyOutDetailID: Int? = null,
) : CnbApplication {
    override fun status(): Int? {
        return status
    }

    // Returns the employeeID property unchanged, including null.
    override fun employeeId(): Int? {
        return employeeID
    }

    // The application id is lateInEarlyOutID, not LateInEarlyOutDetailID, so records that share a
    // request but differ in detail report the same id.
    override fun applicationId(): Int? {
        return lateInEarlyOutID
    }

    // Returns the approvalToID property unchanged; approverID, a String, is not used here.
    override fun approvalToId(): Int? {
        return approvalToID
    }

    // IsProcess may come as an integer, a double or a boolean
    override fun isProcess(): Boolean? {
        // contains compares with equals, so only an Int 1, a Double 1.0 or Boolean true match.
        // Gson reads an untyped JSON number 1 as Double 1.0, which gives true, while 0, 2.0, the
        // string "1" or null give false. The result is never null despite the Boolean? type.
        return arrayListOf(1, 1.0, true).contains(IsProcess)
    }

    // Returns the raw step property; nextStep is not consulted.
    override fun step(): Int? {
        return step
    }
}
