package com.cyretro.amis.data.entities.process.triggersendmail

import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

/**
 * Only Content and ListAttachment must be supplied. Recipients, titles and isSelect default to
 * null.
 */
data class DataMail (
    var CC: ArrayList<String>? = null,
    val Content: String,
    var ListAttachment: ArrayList<UploadFileChatEntity>,
    var Title: String? = null,
    var TitleEmail: String? = null,
    var To: ArrayList<String>? = null,
    var isSelect: Boolean? = null
)
