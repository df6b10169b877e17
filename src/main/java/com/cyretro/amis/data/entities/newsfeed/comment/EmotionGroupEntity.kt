package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class EmotionGroupEntity(
    @SerializedName("EmotionEntity") var emotionEntity: String? = null,
    @SerializedName("IsDownloaded") var isDownloaded: Boolean? = null,
    @SerializedName("IsRecentGroup") var isRecentGroup: Boolean? = null,
    @SerializedName("RecentGroup") var recentGroup: Boolean? = null,
    @SerializedName("StickerDefault") var stickerDefault: String? = null,
    @SerializedName("StickerGroupName") var stickerGroupName: String? = null
)
