package com.cyretro.amis.screen.main.applist.newfeed

/**
 * A hashtag name with the index where it starts. Both fields have defaults, so it can be built
 * empty.
 */
data class HashtagWithStartIndex(
    var HashtagName: String = "",
    var StartIndex: Int = 0
)
