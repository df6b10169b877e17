/*
 * The text and drawable resource id that PostEntity.getPostAutoContent builds for an automatic
 * post line.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class PostAutoContent(
    @SerializedName("Content") var content: String = "",
    @SerializedName("IconID") var iconID: Int = 0
)
