/*
 * Acts as an (optionId, description) callback for poll options. It asks the holder's listener to
 * show the voters only when the poll allows viewing them or the cached user is the post's author.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences

class VoteOptionClickHandler(private val entity: PostEntity, private val holder: ContentFeedViewHolder) :
    (String, String) -> Unit {
    fun showVoteDetail(optionId: String, des: String) {
        if (entity.pollDetail?.canViewUserVoted == true || entity.authorID == AppPreferences.cacheUser.userID)
            holder.listener.onShowVoteDetail(optionId, des)
    }

    override fun invoke(optionId: String, des: String) {
        showVoteDetail(optionId, des)
    }
}
