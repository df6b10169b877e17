package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * An overtime span of a timesheet day: paid (overTimeType 1) or taken as time off, with its hours.
 */
class OvertimeDetailItem(
    @SerializedName("OverTimeType") var overTimeType: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("TotalOTSalary") var totalOTSalary: Double? = null,
    @SerializedName("TotalOTCompensation") var totalOTCompensation: Double? = null
)
