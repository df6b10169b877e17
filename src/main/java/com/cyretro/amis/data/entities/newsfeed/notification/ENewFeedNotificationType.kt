package com.cyretro.amis.data.entities.newsfeed.notification

/**
 * Section of the notification list.
 */
enum class ENewFeedNotificationType(val code: Int) {
    NOTIFICATION(1),
    TODAY(2),
    BEFORE(3)
}
