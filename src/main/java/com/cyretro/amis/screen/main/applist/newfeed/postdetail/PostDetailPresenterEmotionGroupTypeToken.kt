/*
 * Gives Gson the full generic type of a list of emotion groups.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity

/**
 * Subclassing keeps the element type that type erasure would otherwise drop at runtime.
 */
class PostDetailPresenterEmotionGroupTypeToken :
    TypeToken<ArrayList<EmotionGroupEntity>>()
