/*
 * Maps a regex match to a HashtagWithStartIndex of the matched text and its start index; INSTANCE
 * gives one shared mapper.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex

class HashtagMatchMapper : (MatchResult) -> HashtagWithStartIndex {
    override fun invoke(it: MatchResult): HashtagWithStartIndex {
        return HashtagWithStartIndex(it.value, it.range.start)
    }

    companion object {
        val INSTANCE: HashtagMatchMapper = HashtagMatchMapper()
    }
}
