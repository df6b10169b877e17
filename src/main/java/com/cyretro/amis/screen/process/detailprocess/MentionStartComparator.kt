/*
 * Sorts mentions by ascending startPosition, so a mention at 12 comes before one at 40.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser

class MentionStartComparator : Comparator<MentionUser> {
    override fun compare(first: MentionUser, second: MentionUser): Int {
        return compareValues(first.startPosition, second.startPosition)
    }
}
