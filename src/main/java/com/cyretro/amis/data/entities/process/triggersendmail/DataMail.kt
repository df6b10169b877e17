/*
 * Describes one email: recipients, CC, titles, content and attachments, plus an isSelect flag.
 */
package com.cyretro.amis.data.entities.process.triggersendmail

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

/**
 * Only content and ListAttachment lack defaults, so Kotlin callers must always pass both.
 */
data class DataMail (
    var CC: ArrayList<String>? = null,
    @SerializedName("Content") val content: String,
    var ListAttachment: ArrayList<UploadFileChatEntity>,
    @SerializedName("Title") var title: String? = null,
    var TitleEmail: String? = null,
    @SerializedName("To") var to: ArrayList<String>? = null,
    var isSelect: Boolean? = null
)
