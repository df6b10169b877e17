/*
 * Holds one attendance request as read from JSON by Gson, with each property filled from the key
 * in its SerializedName or, if it has no annotation, from a key matching the property name. Every
 * constructor parameter has a default, so Kotlin also emits a no-argument constructor; keys
 * missing from the JSON then keep those defaults: null for most fields, state 1, isEmployeeApp
 * true, and empty lists for notes and employeeAttendance. The class plugs into shared
 * CnbApplication handling through getters that return its own fields unchanged, plus isProcess,
 * which reads one of two fields depending on MISACommon.isMisa().
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import java.util.Date

/**
 * Danh mục đi nghỉ phép
 */
class Attendance(
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("AttendanceID") var attendanceID: Int? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("SubstituteID") var substituteID: Int? = null,
    @SerializedName("SubstituteName") var substituteName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    var NoteAttendanceDay: String? = null,
    @SerializedName("LeaveDay") var leaveDay: Double? = null,
    @SerializedName("NumberOfHourLeave") var numberOfHourLeave: Double? = null,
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
    var NextMonth: Double? = null,
    @SerializedName("RequestDate") var requestDate: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var IsChangeApprover: Boolean? = null,
    @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean? = true,
    var RejectReason: String? = null,
    @SerializedName("Notes") var notes: ArrayList<Note>? = ArrayList(),
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: Date? = null,
    @SerializedName("State") var state: Int = 1,
    @SerializedName("TotalUseLeaveDayToMonth") var totalUseLeaveDayToMonth: Double? = null,
    @SerializedName("TotalUsedLeaveDay") var totalUsedLeaveDay: Double? = null,
    @SerializedName("RemainLeaveDayToMonth") var remainLeaveDayToMonth: Double? = null,
    @SerializedName("RemainLeaveDay") var remainLeaveDay: Double? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("DictionaryKey") var dictionaryKey: Int? = null,
    var isOnLeave: Boolean? = null,
    @SerializedName("Step") var step: Int? = null,
    @SerializedName("NextStep") var nextStep: Int? = null,
    @SerializedName("NumLeaveCurrentYear") var numLeaveCurrentYear: Double? = null,
    @SerializedName("ProcessInformation") var processInformation: String? = null,
    var IsProcess: Any? = null,
    @SerializedName("EmployeeAttendance") var employeeAttendance: ArrayList<ChangeShiftEmployee> = ArrayList(),
    @SerializedName("EmployeeAttendanceIDs") var employeeAttendanceIDs: String? = null,
    @SerializedName("EmployeeAttendanceCodes") var employeeAttendanceCodes: String? = null,
    @SerializedName("EmployeeAttendanceNames") var employeeAttendanceNames: String? = null,
    @SerializedName("ShowEmployeeAttendance") var showEmployeeAttendance: Boolean? = null,
    @SerializedName("NextApprover") var nextApprover: String? = null,
    @SerializedName("InfluencingIDs") var influencingIDs: String? = null,
    @SerializedName("InfluencingNames") var influencingNames: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("Note") var note: String? = null
) : CnbApplication {
    // The request's identity for CnbApplication callers is attendanceID, so this is null until
    // that key arrives in the JSON.
    override fun applicationId(): Int? =
        attendanceID

    // Returns approvalToID unchanged, with no fallback to approvalName or nextApprover.
    override fun approvalToId(): Int? =
        approvalToID

    // Returns the requester's employeeID; the other IDs held here, such as substituteID and
    // employeeAttendanceIDs, are not exposed through CnbApplication.
    override fun employeeId(): Int? =
        employeeID

    // Passes the raw status code through unchanged, so callers must know its numeric values.
    override fun status(): Int? =
        status

    // Only step is exposed; nextStep stays reachable through the property alone.
    override fun step(): Int? =
        step

    // Decides this from IsProcess when MISACommon.isMisa() is false, and otherwise from
    // processInformation, so the same object can give different answers depending on that check.
    override fun isProcess(): Boolean {
        // IsProcess is typed Any?, and Gson reads a JSON number into such a field as a Double, so
        // the list matches by equals on Int 1, Double 1.0 or Boolean true. For example, a JSON
        // value of 1 arrives as 1.0 and gives true, while 0, "1", a Long 1 or null give false. In
        // the other branch the result is the negation of isNullOrEmptyOrBlankValue() on
        // processInformation.
        return if (!MISACommon.isMisa()) IsProcess in arrayListOf<Any>(1, 1.0, true)
        else processInformation.isNullOrEmptyOrBlankValue().not()
    }
}
