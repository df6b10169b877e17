/*
 * Carries one news-feed notification entity as a single read-only payload.
 */
package com.cyretro.amis.screen.main.applist.newfeed.events

import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity

class EventInCreateNotificationCount(
        val notify: NewFeedNotificationEntity
)
