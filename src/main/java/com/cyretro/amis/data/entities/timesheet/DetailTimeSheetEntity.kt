/*
 * Timesheet detail whose totals are nullable Doubles: working time (official, hired, weekday,
 * weekend, holiday), overtime paid, taxable and compensated, late-in/early-out, and mission
 * allowance. Alongside them come the timekeeper punches as strings and the LeaveDetail and
 * WorkingDetail texts.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * DetailData is a list of Any, so Gson fills it with maps, lists, Strings, Doubles or Booleans as
 * found; SummaryData is an Int, unlike the Double totals.
 */
class DetailTimeSheetEntity(
    @SerializedName("DataTimekeeper") var dataTimekeeper: ArrayList<String>? = null,
    @SerializedName("DetailData") var detailData: ArrayList<Any>? = null,
    @SerializedName("HasShiftPlan") var hasShiftPlan: Boolean? = null,
    @SerializedName("LeaveDetail") var leaveDetail: String? = null,
    @SerializedName("SummaryData") var summaryData: Int? = null,
    @SerializedName("TimeSyncMessage") var timeSyncMessage: String? = null,
    @SerializedName("TotalLateOutEarly") var totalLateOutEarly: Double? = null,
    @SerializedName("TotalMinuteLateOutEarly") var totalMinuteLateOutEarly: Double? = null,
    @SerializedName("TotalMissionAllowance") var totalMissionAllowance: Double? = null,
    @SerializedName("TotalOTCompensation") var totalOTCompensation: Double? = null,
    @SerializedName("TotalOTSalary") var totalOTSalary: Double? = null,
    @SerializedName("TotalOTSalaryTaxable") var totalOTSalaryTaxable: Double? = null,
    @SerializedName("TotalWorking") var totalWorking: Double? = null,
    @SerializedName("TotalWorkingHire") var totalWorkingHire: Double? = null,
    @SerializedName("TotalWorkingOfficial") var totalWorkingOfficial: Double? = null,
    @SerializedName("WorkingDetail") var workingDetail: String? = null,
    @SerializedName("WorkingHoliday") var workingHoliday: Double? = null,
    @SerializedName("WorkingOffHoliday") var workingOffHoliday: Double? = null,
    @SerializedName("WorkingWeekDay") var workingWeekDay: Double? = null,
    @SerializedName("WorkingWeekEnd") var workingWeekEnd: Double? = null
)
