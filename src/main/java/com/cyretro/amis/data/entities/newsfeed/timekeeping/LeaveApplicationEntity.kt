/*
 * Models one leave application as Gson reads it from JSON, with dates, leave day count and
 * approval details as nullable fields. Two mutable flags sit outside the constructor for list
 * state. The status property turns the raw Status integer into an ELeaveApplicationStatus through
 * enumOf on each read, and statusEnum returns that same value.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.customview.recycleviews.BaseEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import java.util.Date

data class LeaveApplicationEntity(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("RequestDate") var requestDate: String? = null,
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("AttendanceTypeName_EN") var attendanceTypeName_EN: String? = null,
    @SerializedName("FromDate") var fromDate: Date? = null,
    @SerializedName("ToDate") var toDate: Date? = null,
    @SerializedName("LeaveDay") var leaveDay: Double? = null,
    @SerializedName("Reason") var reason: String? = null,
    var Status: Int? = null,
    @SerializedName("AttendanceID") var attendanceID: Int? = null,
    @SerializedName("State") var state: Int? = null,

    var attendance: Attendance? = null,
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    var IsProcess: Any? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    ): BaseEntity() {

    var isSelected: Boolean = false

    var isTypeOfMe: Boolean = false

    /**
     * Get trạng thái phiếu nghỉ phép
     */
    @get:JvmName("getStatus_2")
    val status: ELeaveApplicationStatus get() = ELeaveApplicationStatus.enumOf(Status)

    /** The status, as the approval popups take it. */
    val statusEnum: ELeaveApplicationStatus get() = status
}
