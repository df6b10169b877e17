/*
 * Orders comments by posted date, oldest first. It parses each date string with a fixed pattern
 * and compares the epoch milliseconds.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity

class PostDetailPresenterLoadMoreChildCommentComparator<T>() : Comparator<T> {

    /**
     * Each item is cast to CommentItemEntity, so any other element type throws ClassCastException,
     * while a null item gives a null date.
     */
    override fun compare(o1: T, o2: T): Int {
        val date1 = DateTimeUtil.getDateFromString(
            (o1 as CommentItemEntity?)?.postedDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        )
        val date2 = DateTimeUtil.getDateFromString(
            (o2 as CommentItemEntity?)?.postedDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        )

        // Per compareValues, a null time sorts before any value. For example, 10:00 against 11:00
        // on the same day gives a negative result.
        return compareValues(date1?.time, date2?.time)
    }


}
