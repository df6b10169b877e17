package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

/**
 * Which conversation's attachments to list, and of which kind (an ETypeAttachmentChat value).
 */
class CustomParam(
    @SerializedName("Conv_ID") var conv_ID: String? = null,
    @SerializedName("Type") var type: Int? = null
)
