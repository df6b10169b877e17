package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * Every field defaults to null; StatisticValue and AttendanceType hold text, not numbers.
 */
data class ReportDayOffParam(
    var OrganizationUnitID: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var AttendanceType: String? = null,
    var StatisticValue: String? = null,
    var OptionLeaveTheMost: Int? = null,
    var NumberLeaveTheMost: Int? = null,
    var Quantity: Int? = null,
)
