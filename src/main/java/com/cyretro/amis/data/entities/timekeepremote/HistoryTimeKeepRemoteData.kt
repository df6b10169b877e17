package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

class HistoryTimeKeepRemoteData(
    @SerializedName("Date") var date: String? = null,
    @SerializedName("DateTime") var DateTime: String? = null
)
