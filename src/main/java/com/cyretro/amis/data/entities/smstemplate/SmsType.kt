/*
 * A template type: its TempateMessageTypeID paired with its display name.
 */
package com.cyretro.amis.data.entities.smstemplate

import com.google.gson.annotations.SerializedName

class SmsType(
    @SerializedName("TempateMessageTypeID") var tempateMessageTypeID: Int? = null,
    @SerializedName("TempateMessageTypeName") var tempateMessageTypeName: String? = null
)
