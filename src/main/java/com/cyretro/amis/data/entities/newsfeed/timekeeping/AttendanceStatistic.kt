/*
 * Gson model of one attendance statistic row: a code, display text, total and leave figures.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Only remainLeaveDay and the totals of leave and used days are Double. The bonus, canceled,
 * transferred, per-year, seniority and no-salary values arrive as Strings, so a reader has to
 * convert them before any arithmetic. code and total are Ints, and attendance is a Boolean.
 */
class AttendanceStatistic(
    @SerializedName("Attendance") var attendance: Boolean? = null,
    @SerializedName("BonusLeaveDay") var bonusLeaveDay: String? = null,
    @SerializedName("CanceledLeaveDay") var canceledLeaveDay: String? = null,
    @SerializedName("Code") var code: Int? = null,
    @SerializedName("Display") var display: String? = null,
    @SerializedName("LastYearTransferred") var lastYearTransferred: String? = null,
    @SerializedName("LeaveDayPerYear") var leaveDayPerYear: String? = null,
    @SerializedName("LeaveDaySeniority") var leaveDaySeniority: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("RemainLeaveDay") var remainLeaveDay: Double? = null,
    @SerializedName("Total") var total: Int? = null,
    @SerializedName("TotalAttendanceNoSalary") var totalAttendanceNoSalary: String? = null,
    @SerializedName("TotalLeaveDay") var totalLeaveDay: Double? = null,
    @SerializedName("TotalUseLeaveDayToMonth") var totalUseLeaveDayToMonth: Double? = null,
    @SerializedName("TotalUsedLeaveDay") var totalUsedLeaveDay: Double? = null
)
