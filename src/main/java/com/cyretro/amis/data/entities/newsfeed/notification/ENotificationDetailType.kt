package com.cyretro.amis.data.entities.newsfeed.notification

/**
 * Row type of the HR notification list.
 */
enum class ENotificationDetailType(val code: Int) {
    HEADER(1),
    ITEM(2)
}
