package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

/**
 * A page of a conversation's shared images or files.
 */
class PagingAttachmentParam(
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null
)
