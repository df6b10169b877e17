/*
 * Builds a HashtagWithStartIndex from a regex match, taking its value as text and range.first as
 * start, e.g. 0 for a leading tag.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex

object InitViewHashtagMapper : (kotlin.text.MatchResult) -> HashtagWithStartIndex {
    override fun invoke(match: kotlin.text.MatchResult): HashtagWithStartIndex {
        return HashtagWithStartIndex(
            match.value,
            match.range.first
        )
    }
}
