/*
 * Gson model of an employee's leave balance: days taken, remaining, used and totals, for the year
 * and up to the month.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * The counts are Double, so fractional values such as 0.5 come through unchanged. rounding is a
 * String, unlike the Double in CalculateDayOffResponse. Elements of pageData are typed Any.
 */
class AttendanceInfo(
    @SerializedName("LeaveDay") var leaveDay: Double? = null,
    @SerializedName("NumLeaveCurrentYear") var numLeaveCurrentYear: Double? = null,
    @SerializedName("NumRemain") var numRemain: Double? = null,
    @SerializedName("NumberOfHourLeave") var numberOfHourLeave: Double? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("RemainLeaveDay") var remainLeaveDay: Double? = null,
    @SerializedName("RemainLeaveDayToMonth") var remainLeaveDayToMonth: Double? = null,
    @SerializedName("Rounding") var rounding: String? = null,
    @SerializedName("TotalLeaveDay") var totalLeaveDay: Double? = null,
    @SerializedName("TotalLeaved") var totalLeaved: Double? = null,
    @SerializedName("TotalUseLeaveDayToMonth") var totalUseLeaveDayToMonth: Double? = null,
    @SerializedName("TotalUsedLeaveDay") var totalUsedLeaveDay: Double? = null
)
