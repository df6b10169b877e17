package com.cyretro.amis.data.entities

import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.google.gson.annotations.SerializedName

class PreviewEntity(
    @SerializedName("HrItem") var hrItem: String? = null,
    @SerializedName("SmsTemplate") var smsTemplate: SmsTemplate? = null
)
