package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class DetailKipEntity(
    @SerializedName("Timed") var timed: Boolean? = null,
    @SerializedName("IsHaveCheck") var isHaveCheck: Boolean? = null
)
