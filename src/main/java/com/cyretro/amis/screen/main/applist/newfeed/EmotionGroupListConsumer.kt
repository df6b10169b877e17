/*
 * Singleton function object that passes each list of emotion groups it is invoked with to
 * handleEmotionGroups.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity

object EmotionGroupListConsumer : (ArrayList<EmotionGroupEntity>) -> Unit {
    /**
     * This lets the object be used wherever an (ArrayList<EmotionGroupEntity>) -> Unit lambda is
     * expected.
     */
    override fun invoke(emotionGroups: ArrayList<EmotionGroupEntity>) {
        handleEmotionGroups(emotionGroups)
    }

    // The loaded emotion groups are ignored
    fun handleEmotionGroups(emotionGroups: ArrayList<EmotionGroupEntity>) {

    }
}
