package com.cyretro.amis.screen.main.applist.newfeed.events

import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity

/**
 * Event download complete
 */
class EventDownloadStickerDone(val stickerGroupEntity: EmotionGroupEntity)
