package com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A sticker of a sticker group (its image is stickerGroupName/stickerName), marked when it is the one
 * chosen and once its image is on the device.
 */
class EmotionEntity(
    @SerializedName("StickerGroupName") var stickerGroupName: String? = null,
    @SerializedName("StickerName") var stickerName: String? = null,
    var isSelected: Boolean = false,
    @SerializedName("IsDownloaded") var isDownloaded: Boolean? = null,
    @SerializedName("IsRecentGroup") var isRecentGroup: Boolean = false
) : Serializable
