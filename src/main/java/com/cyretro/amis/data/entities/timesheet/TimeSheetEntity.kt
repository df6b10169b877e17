/*
 * Holds one timesheet as Gson reads it: the raw data string, its date and the auto check-in flag.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class TimeSheetEntity(
    @SerializedName("TimeSheetData") var timeSheetData: String? = null,
    @SerializedName("TimeSheetDate") var timeSheetDate: String? = null,
    var isTimeSheetSummaryType: Boolean = false,
    @SerializedName("IsAutoCheckInFuture") var isAutoCheckInFuture: Boolean? = null
)
