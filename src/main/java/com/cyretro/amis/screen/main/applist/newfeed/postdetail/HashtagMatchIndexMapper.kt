/*
 * Turns a regex match into a HashtagWithStartIndex that holds the matched text and its start
 * offset, for example "#news" at 7.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex

object HashtagMatchIndexMapper : (MatchResult) -> HashtagWithStartIndex {
    override fun invoke(it: MatchResult) = HashtagWithStartIndex(it.value, it.range.start)
}
