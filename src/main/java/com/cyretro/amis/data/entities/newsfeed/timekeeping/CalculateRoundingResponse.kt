/*
 * Gson model with the same fields as CalculateDayOffResponse, returned by the rounding
 * calculation.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * leaveday only reads leaveDay, so setting leaveDay changes what leaveday returns.
 */
class CalculateRoundingResponse(
    @SerializedName("LeaveDay") var leaveDay: Double? = null,
    @SerializedName("NumberOfHourLeave") var numberOfHourLeave: Double? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Rounding") var rounding: Double? = null
) {
    /** leaveDay as the leave form reads it. */
    val leaveday: Double? get() = leaveDay
}
