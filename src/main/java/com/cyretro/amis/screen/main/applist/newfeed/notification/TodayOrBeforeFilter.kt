/*
 * A predicate that keeps only notifications whose type_2 equals the TODAY or BEFORE code of
 * ENewFeedNotificationType.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import com.cyretro.amis.data.entities.newsfeed.notification.ENewFeedNotificationType
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity

class TodayOrBeforeFilter : (NewFeedNotificationEntity?) -> Boolean {

    companion object {
        /**
         * The filter holds no state, so one shared instance serves every call.
         */
        val instance = TodayOrBeforeFilter()
    }

    override fun invoke(data: NewFeedNotificationEntity?): Boolean {
        return data?.type_2 == ENewFeedNotificationType.TODAY.code
                || data?.type_2 == ENewFeedNotificationType.BEFORE.code
    }
}
