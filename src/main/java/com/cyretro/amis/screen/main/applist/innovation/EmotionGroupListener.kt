package com.cyretro.amis.screen.main.applist.innovation

import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity

/**
 * Receives the loaded emotion groups. One shared instance is reused for every request.
 */
class EmotionGroupListener : (ArrayList<EmotionGroupEntity>?) -> Unit {
    companion object {
        val instance = EmotionGroupListener()
    }
    override fun invoke(emotionGroups: ArrayList<EmotionGroupEntity>?) {
        handleEmotionGroups(emotionGroups ?: ArrayList())
    }

    fun handleEmotionGroups(emotionGroups: ArrayList<EmotionGroupEntity>) {
        // The loaded emotion groups need no further handling on this screen.
    }
}
