/*
 * Gson model of a sticker group: its name, default sticker and flags, with the stickers kept as
 * one JSON string that listSticker turns into objects on every read.
 */
package com.cyretro.amis.data.entities.newsfeed.comment

import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class EmotionGroupEntity(
    @SerializedName("EmotionEntity") var emotionEntity: ArrayList<EmotionEntity?>? = null,
    @SerializedName("IsDownloaded") var isDownloaded: Boolean? = null,
    @set:JvmName("setIsRecentGroup") @SerializedName("IsRecentGroup") var isRecentGroup: Boolean? = null,
    @SerializedName("RecentGroup") var recentGroup: Boolean? = null,
    @SerializedName("StickerDefault") var stickerDefault: String? = null,
    @SerializedName("StickerGroupName") var stickerGroupName: String? = null,
    @SerializedName("Stickers") var stickers: String? = null
) {
    /**
     * The stickers of the group, read from their JSON in stickers.
     */
    val listSticker: ArrayList<StickerEntity>?
        get() = stickers?.let {
            // The anonymous TypeToken subclass keeps the ArrayList<StickerEntity> type past
            // erasure, so Gson builds StickerEntity objects. Each read parses again, so edits to a
            // returned list are lost, and malformed JSON throws.
            Gson().fromJson<ArrayList<StickerEntity>>(it, object : TypeToken<ArrayList<StickerEntity>>() {}.type)
        }
}
