package com.cyretro.amis.data.enums

/**
 * Reaction type of a like on a post or comment.
 */
object LikeType {
    const val TYPE_LIKE = 1
    const val TYPE_LOVE = 2
    const val TYPE_HAHA = 3
    const val TYPE_WOW = 4
    const val TYPE_SAD = 5
    const val TYPE_ANGRY = 6
}
