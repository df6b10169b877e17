/*
 * Gson model holding a single leave-day count as a nullable Double.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class AllowanceLeaveDay(
    @SerializedName("LeaveDay") var leaveDay: Double? = null
)
