package com.cyretro.amis.data.entities.changeshift

/**
 * Every property is nullable and defaults to null, so a missing value reads as null, never as
 * zero. Equality and hashCode use all the mutable properties, so changing one after adding the
 * object to a HashSet or HashMap key breaks lookups.
 */
data class ChangeShiftEmployee(
    var EmployeeCode: String? = null,

    var EmployeeName: String? = null,

    var Avatar: String? = null,

    var FullName: String? = null,

    var JobPositionName: String? = null,

    var OrganizationUnitName: String? = null,

    var TenantID: String? = null,

    var EmployeeID: Int? = null,

    var ChangeShiftID: Int? = null,

    var ChangeShiftDetailID: Int? = null,

    var JobPositionID: Int? = null,

    var OrganizationUnitID: Int? = null,

    var State: Int? = null,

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

    var TotalUseLeaveDayToMonth: Double? = null,

    var TotalUsedLeaveDay: Double? = null,

    var RemainLeaveDayToMonth: Double? = null,

    var TotalLeaveDay: Double? = null,

    var UsedLeaveDay: Double? = null,

    var RemainLeaveDay: Double? = null,

    var CompensationLeaveRemaining: Double? = null,

    var AttendanceDetailID: Int? = null,

    var AttendanceID: Int? = null,
)
