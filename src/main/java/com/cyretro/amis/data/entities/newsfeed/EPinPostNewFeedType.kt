package com.cyretro.amis.data.entities.newsfeed

/**
 * Pin or unpin a post on the news feed.
 */
enum class EPinPostNewFeedType(val code: Int) {
    PIN(1),
    UN_PIN(0)
}
