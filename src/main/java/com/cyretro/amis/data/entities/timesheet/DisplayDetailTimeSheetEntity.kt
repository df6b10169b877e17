package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class DisplayDetailTimeSheetEntity(
    @SerializedName("Count") var count: String? = null,
    @SerializedName("Display") var display: String? = null,
    @SerializedName("ItemTitle") var itemTitle: String? = null,
    @SerializedName("SubTitle") var subTitle: String? = null
)
