/*
 * Carries one employee's entry in a shift change, with leave-day balances and attendance-advance
 * settings, as mapped to and from JSON by Gson; it has no behavior beyond what a Kotlin data class
 * generates.
 */
package com.cyretro.amis.data.entities.changeshift

import com.google.gson.annotations.SerializedName
/**
 * All properties default to null, so Kotlin emits a no-argument constructor and keys absent from
 * the JSON stay null. Unannotated properties such as Avatar or UsedLeaveDay use their own name as
 * the JSON key, so renaming them changes the wire format. Equality and hashCode cover every
 * property, so mutating one changes the hash of an instance already stored in a hash-based
 * collection.
 */
data class ChangeShiftEmployee(
    @SerializedName("EmployeeCode") var employeeCode: String? = null,

    @SerializedName("EmployeeName") var employeeName: String? = null,

    var Avatar: String? = null,

    @SerializedName("FullName") var fullName: String? = null,

    @SerializedName("JobPositionName") var jobPositionName: String? = null,

    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,

    @SerializedName("TenantID") var tenantID: String? = null,

    @SerializedName("EmployeeID") var employeeID: Int? = null,

    @SerializedName("ChangeShiftID") var changeShiftID: Int? = null,

    var ChangeShiftDetailID: Int? = null,

    @SerializedName("JobPositionID") var jobPositionID: Int? = null,

    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,

    @SerializedName("State") var state: Int? = null,

    var NumberOfLeaveDay: Double? = null,

    var AttendanceAdvance: Int? = null,

    var AttendanceAdvanceUnlimit: Int? = null,

    var AttendanceAdvanceMaxCheck: Int? = null,

    var AttendanceAdvanceMaxValue: Double? = null,

    var AttendanceAdvanceApplyForAllEmployee: Int? = null,

    var AttendanceAdvanceApplyForEmployeeSeniorFrom: Int? = null,

    var AttendanceAdvanceApplyForEmployeeSeniorFromSeniorYearFrom: Int? = null,

    var AttendanceAdvanceApplyForEmployeeSeniorFromEmployeeNature: Int? = null,

    var AttendanceAddLeaveDayOn: Int? = null,

    @SerializedName("TotalUseLeaveDayToMonth") var totalUseLeaveDayToMonth: Double? = null,

    @SerializedName("TotalUsedLeaveDay") var totalUsedLeaveDay: Double? = null,

    @SerializedName("RemainLeaveDayToMonth") var remainLeaveDayToMonth: Double? = null,

    @SerializedName("TotalLeaveDay") var totalLeaveDay: Double? = null,

    var UsedLeaveDay: Double? = null,

    @SerializedName("RemainLeaveDay") var remainLeaveDay: Double? = null,

    @SerializedName("CompensationLeaveRemaining") var compensationLeaveRemaining: Double? = null,

    var AttendanceDetailID: Int? = null,

    @SerializedName("AttendanceID") var attendanceID: Int? = null,
)
