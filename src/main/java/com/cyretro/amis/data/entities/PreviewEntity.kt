/*
 * Carries an HR notification item and an SMS template for a preview; either stays null when its
 * key is absent.
 */
package com.cyretro.amis.data.entities

import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.google.gson.annotations.SerializedName

class PreviewEntity(
    @SerializedName("HrItem") var hrItem: HRNotifyItem? = null,
    @SerializedName("SmsTemplate") var smsTemplate: SmsTemplate? = null
)
