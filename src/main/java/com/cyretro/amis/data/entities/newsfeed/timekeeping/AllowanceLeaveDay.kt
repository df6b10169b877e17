package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class AllowanceLeaveDay(
    @SerializedName("Base") var base: String? = null,
    @SerializedName("LeaveDay") var leaveDay: Double? = null
)
