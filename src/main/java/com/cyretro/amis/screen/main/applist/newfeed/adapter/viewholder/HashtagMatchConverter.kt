/*
 * Turns a regex match into a HashtagWithStartIndex that holds the matched text and the index where
 * it begins.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex

object HashtagMatchConverter : (MatchResult) -> HashtagWithStartIndex {
    override fun invoke(it: MatchResult): HashtagWithStartIndex {
        return HashtagWithStartIndex(it.value, it.range.start)
    }

}
