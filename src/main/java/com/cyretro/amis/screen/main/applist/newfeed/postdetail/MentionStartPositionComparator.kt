/*
 * Orders MentionUser items by ascending startPosition, so a list of mentions can be sorted by
 * position.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser

class MentionStartPositionComparator<T : MentionUser> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.startPosition, o2.startPosition)
    }

}
