/*
 * A message template: content, ID, name, type and type name under keys spelled TempateMessage, an
 * IsSystem flag, and a State used when saving.
 */
package com.cyretro.amis.data.entities.smstemplate

import com.google.gson.annotations.SerializedName

class SmsTemplate(
    @SerializedName("TempateMessageContent") var tempateMessageContent: String? = null,
    @SerializedName("TempateMessageID") var tempateMessageID: Int? = null,
    @SerializedName("TempateMessageName") var tempateMessageName: String? = null,
    @SerializedName("TempateMessageType") var tempateMessageType: Int? = null,
    @SerializedName("TempateMessageTypeName") var tempateMessageTypeName: String? = null,
    @SerializedName("IsSystem") var IsSystem: Boolean? = null,
    @SerializedName("State") var state: Int? = null
)
