/*
 * Orders notifications newest first by their createdDate, parsed with a pattern that includes
 * milliseconds and a zone offset.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import java.util.Date
import kotlin.comparisons.compareValues

class BuildListValidDescendingComparator1 : Comparator<NewFeedNotificationEntity> {

    override fun compare(
        o1: NewFeedNotificationEntity,
        o2: NewFeedNotificationEntity
    ): Int {
        // Passing o2 first reverses the natural order, giving descending time. A missing
        // createdDate counts as the current time, and a string that fails to parse counts as 0,
        // which puts it last.
        return compareValues(
            DateTimeUtil.getDateFromString(
                o2.createdDate ?: DateTimeUtil.convertDateToString(Date()),
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )?.time ?: 0L,
            DateTimeUtil.getDateFromString(
                o1.createdDate ?: DateTimeUtil.convertDateToString(Date()),
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )?.time ?: 0L
        )
    }

}
