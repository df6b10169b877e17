/*
 * Declares the view and presenter pair for a user's own news feed screen. The presenter side
 * requests feed pages, poll answers and post actions such as delete, unsave, close poll, vote and
 * like. The view side receives feed results, feed errors, vote and poll-answer callbacks. Some
 * request context is handed back unchanged: getListNewsFeed's isLoadMore and adapterPosition
 * reappear in getListNewsFeedSuccess, and getPollAnswerByOptionID's description reappears in
 * onGetPollAnswerSuccess.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile.newfeedofuser

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.poll.PollAnswer

interface INewFeedUserContract {
    interface INewFeedUserView : IBaseView {
        /**
         * listData is nullable, so implementations must handle a null list as well as an empty
         * one; canLoadMore and lastModifiedDate come with each page.
         */
        fun getListNewsFeedSuccess(
            listData: java.util.ArrayList<IBaseNewsFeedItem>?,
            isLoadMore: Boolean,
            canLoadMore: Boolean,
            lastModifiedDate: String,
            adapterPosition: Int
        )

        fun getListNewFeedError()
        fun onVote(adapterPosition: Int)
        fun onGetPollAnswerSuccess(
            listPollAnswer: java.util.ArrayList<PollAnswer>?,
            description: String
        )
    }

    interface INewFeedUserPresenter : IBasePresenter {
        fun getListNewsFeed(
            publishedDate: String,
            isLoadMore: Boolean,
            userID: String,
            adapterPosition: Int
        )

        fun getPollAnswerByOptionID(optionId: String, description: String)

        fun deletePost(postID: Int?)
        fun unSavePost(postId: Int)
        fun closePoll(postID: Int?)
        fun getEmotionGroup(activity: BaseActivity<*>)
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)
        fun insertPostLike(body: PostLikeEntity)
        /**
         * The answer comes back as two Boolean flags through consumer, not as a return value, so
         * callers act inside the callback.
         */
        fun checkActionWithPost(
            postID: Int?,
            authorID: String?,
            postType: Int,
            isEditPost: Boolean,
            consumer: (Boolean, Boolean) -> Unit
        )

    }
}
