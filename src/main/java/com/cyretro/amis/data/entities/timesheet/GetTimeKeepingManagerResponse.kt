package com.cyretro.amis.data.entities.timesheet

import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.google.gson.annotations.SerializedName

class GetTimeKeepingManagerResponse(
    @SerializedName("CustomData") var customData: CustomData? = null
)
