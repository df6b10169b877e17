/*
 * Gson model of a computed day-off result: leave days, leave hours and a Double rounding.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class CalculateDayOffResponse(
    @SerializedName("LeaveDay") var leaveDay: Double? = null,
    @SerializedName("NumberOfHourLeave") var numberOfHourLeave: Double? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Rounding") var rounding: Double? = null
)
