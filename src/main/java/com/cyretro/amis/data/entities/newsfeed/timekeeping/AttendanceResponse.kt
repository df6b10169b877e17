/*
 * Holds one attendance or leave request record as Gson reads and writes it, with each property
 * mapped to a JSON key. The class has no behaviour of its own, and every property is mutable and
 * either nullable or defaulted, so a partial payload still yields an object. Besides the requester
 * and approver, it carries leave balances, workflow step data and a list of employees for requests
 * that cover several people.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import java.util.Date

class AttendanceResponse(
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("NumberOfHourLeave") var numberOfHourLeave : Double? = null,
    @SerializedName("AttendanceID") var attendanceID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("SubstituteID") var substituteID: Int? = null,
    @SerializedName("SubstituteName") var substituteName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    var NoteAttendanceDay: String? = null,
    @SerializedName("LeaveDay") var leaveDay: Double? = null,
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null,
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("AttendanceTypeName_EN") var attendanceTypeName_EN: String? = null,
    @SerializedName("SalaryRate") var salaryRate: Double? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("RelationShipIDs") var relationShipIDs: String? = null,
    @SerializedName("RelationShipNames") var relationShipNames: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    var IsChangeDescription: Boolean? = null,
    @SerializedName("TotalLeaved") var totalLeaved: Double? = null,
    @SerializedName("NumRemain") var numRemain: Double? = null,
    @SerializedName("NumLeave") var numLeave: Double? = null,
    var ThisMonth: Double? = null,
    @SerializedName("NumLeaveCurrentYear") var numLeaveCurrentYear: Double? = null,
    @SerializedName("RemainLeaveDay") var remainLeaveDay: Double? = null,
    var NextMonth: Double? = null,
    @SerializedName("RequestDate") var requestDate: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var IsChangeApprover: Boolean? = null,
    @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean? = null,
    var RejectReason: String? = null,
    @SerializedName("Notes") var notes: ArrayList<Note>? = null,

    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: Date? = null,
    @SerializedName("State") var state: Int = 1,

    var IsProcess: Any? = null,
    @SerializedName("Step") var step: Int? = null,
    @SerializedName("NextStep") var nextStep: Int? = null,
    @SerializedName("ProcessInformation") var processInformation: String? = null,

    // multi
    @SerializedName("EmployeeAttendance") var employeeAttendance: ArrayList<ChangeShiftEmployee> = arrayListOf(),
    @SerializedName("EmployeeAttendanceIDs") var employeeAttendanceIDs: String? = null,
    @SerializedName("EmployeeAttendanceCodes") var employeeAttendanceCodes: String? = null,
    @SerializedName("EmployeeAttendanceNames") var employeeAttendanceNames: String? = null,
    @SerializedName("ShowEmployeeAttendance") var showEmployeeAttendance: Boolean? = null
    )
