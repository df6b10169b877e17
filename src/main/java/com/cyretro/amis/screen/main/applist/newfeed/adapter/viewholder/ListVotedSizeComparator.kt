/*
 * Orders poll options by vote count with the most voted first, and counts a null voter list as
 * zero.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll

class ListVotedSizeComparator : java.util.Comparator<ListOptionPoll> {
    override fun compare(o1: ListOptionPoll, o2: ListOptionPoll): Int {
        return (o2.listVoted?.size ?: 0).compareTo(o1.listVoted?.size ?: 0)
    }
}
