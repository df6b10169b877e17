package com.cyretro.amis.screen.main.applist.newfeed.adapter

import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity

/**
 * The news feed list. Holds the listener through which the feed's rows report taps to their screen.
 */
class NewsFeedAdapter {

    /**
     * What a feed row reports to its screen. The last three are taken only by some screens; the others
     * leave them without effect.
     */
    interface ItemListener {
        fun onPostScopeClick(listOrg: List<String>?)
        fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean = false, isScrollToBottom: Boolean = false)
        fun onClickViewDetail(postItem: PostEntity, position: Int)
        fun onLikeOrDislike(postLikeEntity: PostLikeEntity, position: Int, isLikeClick: Boolean, isDislike: Boolean)
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)
        fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?)
        fun onViewCountClick(viewCount: Int?, totalCount: Int)
        fun onClickCreatePost()
        fun onHashtagClick(newfeedHashtag: NewfeedHashtag)
        fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int)
        fun onShowVoteDetail(optionId: String, description: String) {}
        fun onClickPostOption(postItem: PostEntity, position: Int) {}
        fun onClickViewUserInfo(postItem: PostEntity) {}
    }
}
