package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class PreviewEntity(
    @SerializedName("HrItem") var hrItem: String? = null,
    @SerializedName("SmsTemplate") var smsTemplate: String? = null
)
