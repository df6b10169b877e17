package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/** One application (leave, overtime, ...) that counts on a timesheet day. */
class InfoApplication(
    @SerializedName("ApplicationName") var applicationName: String? = null
)
