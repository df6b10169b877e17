/*
 * Gson type token that keeps ArrayList<EmotionGroupEntity>'s element type for generic
 * deserialization.
 */
package com.cyretro.amis.screen.main

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity

class EmotionGroupListType : TypeToken<ArrayList<EmotionGroupEntity>>(){}
