/*
 * Receives an option id and its description when a poll option is tapped. It opens that option's
 * vote detail only if the poll lets people see who voted, or if the cached current user is the
 * post's author.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences

class PollVoteDetailHandler(private val postItem: PostEntity, private val activity: PostDetailActivity) : (String, String) -> Unit {
    override fun invoke(optionId: String, des: String) = onVoteOptionClick(optionId, des)

    private fun onVoteOptionClick(optionId: String, des: String) {
        // A null pollDetail counts as not viewable, which leaves authorship as the only way
        // through.
        if (postItem.pollDetail?.canViewUserVoted == true
                || postItem.authorID == AppPreferences.cacheUser.userID
        ) {
            activity.onShowVoteDetail(optionId, des)
        }
    }
}
