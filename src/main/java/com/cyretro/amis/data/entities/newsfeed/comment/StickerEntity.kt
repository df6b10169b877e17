/*
 * Gson model of one sticker by name, the element that listSticker parses.
 */
package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class StickerEntity(
    @SerializedName("StickerName") var stickerName: String? = null
)
