/*
 * Names two screens, each paired with a fixed integer code.
 */
package com.cyretro.amis.screen.main.applist.newfeed.events

enum class EScreenPushEvent(val code: Int) {
    NEWS_FEED_FRAGMENT(0), AUTHOR_PROFILE_ACTIVITY(1)
}
