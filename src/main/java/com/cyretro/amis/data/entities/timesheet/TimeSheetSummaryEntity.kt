/*
 * Holds one timesheet summary as Gson reads it: its period, the standard and calculation numbers,
 * and whether it is confirmed. The numeric flags stay nullable, so an absent key reads as null
 * rather than zero.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * IsConfirm is read here as a Double and IsTimeSheetsSummary as an Int, so callers compare numbers
 * rather than booleans.
 */
class TimeSheetSummaryEntity(
    @SerializedName("EndDate") var endDate: String? = null,
    @SerializedName("IsConfirm") var isConfirm: Double? = null,
    @SerializedName("IsTimeSheetsSummary") var isTimeSheetsSummary: Int? = null,
    @SerializedName("Select") var select: Boolean? = null,
    @SerializedName("Standard") var standard: Int? = null,
    @SerializedName("StartDate") var startDate: String? = null,
    @SerializedName("TimeSheetSummaryType") var timeSheetSummaryType: Int? = null,
    @SerializedName("TimeSheetsSummaryID") var timeSheetsSummaryID: Int? = null,
    @SerializedName("WaitFeedBackDate") var waitFeedBackDate: String? = null,
    @SerializedName("WorkCalculator") var workCalculator: Int? = null
)
