package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

/**
 * A set of chat stickers: its name (the folder of its images; "st_recent" holds the recently sent ones) and
 * the sticker files in it.
 */
class StickerCategoryEntity(
    @SerializedName("Name") var name: String? = null,
    @SerializedName("ListSticker") var listSticker: List<String>? = null
)
