package com.cyretro.amis.data.entities.newsfeed.notification

/**
 * Data starts as an empty list when omitted; NumberDisplay starts null.
 */
data class ListNotificationDataEntity(
    var NumberDisplay: Int? = null,
    var Data: ArrayList<NewFeedNotificationEntity>? = ArrayList(),
)
