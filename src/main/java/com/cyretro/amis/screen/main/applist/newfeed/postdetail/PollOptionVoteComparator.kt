/*
 * Sorts poll options by vote count, highest first, and counts a null listVoted as zero votes. An
 * option with 5 votes sorts before one with 2.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll

class PollOptionVoteComparator : Comparator<ListOptionPoll> {
    override fun compare(o1: ListOptionPoll, o2: ListOptionPoll): Int =
            (o2.listVoted?.size ?: 0).compareTo(o1.listVoted?.size ?: 0)
}
