/*
 * Holds the filters for a day-off report request; every property is nullable, starts as null, and
 * Gson writes it under its annotated key.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
/**
 * Dates, attendance type and statistic value are plain strings, and nothing here checks their
 * format.
 */
data class ReportDayOffParam(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("AttendanceType") var attendanceType: String? = null,
    @SerializedName("StatisticValue") var statisticValue: String? = null,
    @SerializedName("OptionLeaveTheMost") var optionLeaveTheMost: Int? = null,
    @SerializedName("NumberLeaveTheMost") var numberLeaveTheMost: Int? = null,
    @SerializedName("Quantity") var quantity: Int? = null,
)
