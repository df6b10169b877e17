/*
 * Bundles one time sheet response: detail rows, a summary, a sync message, a summary entity,
 * timekeeper strings and a shift-plan flag.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
/**
 * Unlike every other property here, hasShiftPlan is non-null and has no default, so any direct
 * constructor call must pass it.
 */
data class TimeSheetData(
    @SerializedName("DetailData") var detailData: ArrayList<TimeSheetEntity>? = null,
    @SerializedName("SummaryData") var summaryData: DetailTimeSheetEntity? = null,
    @SerializedName("TimeSyncMessage") var timeSyncMessage: String? = null,
    var TimeSheet: TimeSheetSummaryEntity? = null,
    @SerializedName("DataTimekeeper") var dataTimekeeper: ArrayList<String>? = null,
    @SerializedName("HasShiftPlan") var hasShiftPlan: Boolean
)
