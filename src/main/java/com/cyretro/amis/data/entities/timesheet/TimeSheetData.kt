package com.cyretro.amis.data.entities.timesheet

/**
 * HasShiftPlan is the only field with no default, so every constructor call must supply it.
 */
data class TimeSheetData(
    var DetailData: ArrayList<TimeSheetEntity>? = null,
    var SummaryData: DetailTimeSheetEntity? = null,
    var TimeSyncMessage: String? = null,
    var TimeSheet: TimeSheetSummaryEntity? = null,
    var DataTimekeeper: ArrayList<String>? = null,
    var HasShiftPlan: Boolean
)
