/*
 * Maps a regex match the same way as HashtagMatchIndexMapper: a match "#sale" starting at offset
 * 12 becomes ("#sale", 12).
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex

object HashtagMatchMapper : (MatchResult) -> HashtagWithStartIndex {
    override fun invoke(it: MatchResult): HashtagWithStartIndex =
        HashtagWithStartIndex(it.value, it.range.start)
}
