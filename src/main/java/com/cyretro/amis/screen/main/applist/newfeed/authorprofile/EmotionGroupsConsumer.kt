/*
 * A single shared function object that takes a list of emotion groups and does nothing with it.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity

object EmotionGroupsConsumer : (ArrayList<EmotionGroupEntity>) -> Unit {
    override fun invoke(it: ArrayList<EmotionGroupEntity>) {}
}
