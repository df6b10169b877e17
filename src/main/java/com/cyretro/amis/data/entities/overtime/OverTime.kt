/*
 * OverTime holds one overtime request that Gson fills from the JSON keys named in each
 * @SerializedName. It exposes the request's id, approver, employee, process flag, status and step
 * through the CnbApplication overrides. Every constructor parameter has a default, so unmapped
 * keys stay null, and the two lists start empty.
 */
package com.cyretro.amis.data.entities.overtime

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import java.util.ArrayList

/**
 * Only the constructor parameters take part in the generated equals, hashCode, copy and toString.
 * The properties declared in the body are left out of all of these.
 */
data class OverTime(
    @SerializedName("OvertimeType") var overtimeType: Int? = null,
    @SerializedName("OvertimeTypeName") var overtimeTypeName: String? = null,
    @SerializedName("RelationShipIDs") var relationShipIDs: String? = null,
    @SerializedName("RelationShipNames") var relationShipNames: String? = null,
    @SerializedName("ShowEmployeeOverTime") var showEmployeeOverTime: Boolean? = null,
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("OverTimeInWorkingShift") var overTimeInWorkingShift: Int? = null,
    @SerializedName("OverTimeInWorkingShiftName") var overTimeInWorkingShiftName: String? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("ApplyDate") var applyDate: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("OverTimeID") var overTimeID: Int? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Notes") var notes: ArrayList<Note> = arrayListOf(),
    @SerializedName("OverTimeEmployees") var overTimeEmployees: ArrayList<AttendanceEmployee> = arrayListOf(),
    @SerializedName("EmployeeOverTimeIDs") var employeeOverTimeIDs: String? = null,
    @SerializedName("EmployeeOverTimeCodes") var employeeOverTimeCodes: String? = null,
    @SerializedName("EmployeeOverTimeNames") var employeeOverTimeNames: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("BreakTimeFrom") var breakTimeFrom: String? = null,
    @SerializedName("BreakTimeTo") var breakTimeTo: String? = null,
    @SerializedName("TotalHour") var totalHour: Double? = null,
    @SerializedName("HasBreak") var hasBreak: Any? = null,
    @SerializedName("BreakHour") var breakHour: Double? = null,
) : CnbApplication {
    // NextStep is read from JSON but is not exposed through any override here.
    @SerializedName("NextStep") var nextStep: Int? = null
    // This property has no @SerializedName, so Gson matches it by the field name IsProcess. It is
    // typed Any, so Gson stores a JSON number as a Double and a JSON true as a Boolean.
    var IsProcess: Any? = null
    @SerializedName("Step") var step: Int? = null
    // Gson fills this only from a key named isSelected, and it stays false otherwise.
    var isSelected: Boolean = false
    var isTypeOfMe: Boolean = false

    // The overtime id serves as the application id, and it is null when OverTimeID is missing.
    override fun applicationId(): Int? {
        return overTimeID
    }

    override fun approvalToId(): Int? {
        return approvalToID
    }

    override fun employeeId(): Int? {
        return employeeID
    }

    // IsProcess counts as set when it is 1, 1.0 or true
    override fun isProcess(): Boolean? {
        // The check uses equals, so the type must match. A JSON 1 arrives as Double 1.0 and
        // returns true, while a JSON string "1" returns false. The result is never null.
        return IsProcess in arrayListOf(1, 1.0, true)
    }

    override fun status(): Int? {
        return status
    }

    // This returns the Step value, not NextStep.
    override fun step(): Int? {
        return step
    }
}
