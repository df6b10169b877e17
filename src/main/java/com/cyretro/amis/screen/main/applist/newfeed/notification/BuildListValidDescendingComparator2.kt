/*
 * Sorts notifications newest first by createdDate, read with a timestamp pattern carrying
 * milliseconds and a zone offset.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import java.util.Date
import kotlin.comparisons.compareValues

class BuildListValidDescendingComparator2 : Comparator<NewFeedNotificationEntity> {

    override fun compare(
        o1: NewFeedNotificationEntity,
        o2: NewFeedNotificationEntity
    ): Int {
        // Because o2's time is the first argument, later dates come before earlier ones. A null
        // createdDate is replaced by the current time, and an unparsable one becomes 0, sorting
        // after every valid date.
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
