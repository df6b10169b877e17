/*
 * Gson maps HashtagName and StartIndex to a hashtag and its start index.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.google.gson.annotations.SerializedName

data class HashtagWithStartIndex(
    @SerializedName("HashtagName") var hashtagName: String = "",
    @SerializedName("StartIndex") var startIndex: Int = 0
)
