package com.cyretro.amis.data.entities.newsfeed

import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem

/**
 * The row of today's birthdays on the news feed.
 */
class BirthdayNewFeedItemEntity(
    var birthdayList: ArrayList<HRNotifyItem>? = null
) : IBaseNewsFeedItem
