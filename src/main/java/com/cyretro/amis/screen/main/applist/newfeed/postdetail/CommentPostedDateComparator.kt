/*
 * Orders comments by posted date, earliest first, by parsing each postedDate string with a pattern
 * that has milliseconds and a zone offset, then comparing epoch milliseconds.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity

class CommentPostedDateComparator<T : CommentItemEntity> : Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int {
        val date1 = DateTimeUtil.getDateFromString(o1?.postedDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
        val date2 = DateTimeUtil.getDateFromString(o2?.postedDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
        // compareValues sorts a null time, from a null comment or a null parsed date, before any
        // non-null time.
        return compareValues(date1?.time, date2?.time)
    }

}
