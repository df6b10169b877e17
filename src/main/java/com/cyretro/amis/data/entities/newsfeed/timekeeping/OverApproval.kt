package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.data.entities.ShiftPlan
import com.google.gson.annotations.SerializedName

class OverApproval(
    @SerializedName("Count") var count: String? = null,
    @SerializedName("Data") var data: ArrayList<ShiftPlan>? = null
)
