/*
 * Declares what the news feed view and its presenter provide to each other. The presenter loads
 * feed pages, birthdays and author info, and acts on posts: delete, pin, vote, like, report, close
 * poll and unsave. The view receives loaded pages, birthdays, vote and poll-answer results, and
 * pin and report outcomes. getListData exposes the view's current item list.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.entities.newsfeed.BirthdayNewFeedItemEntity
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PinPostNewFeedParam
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.report.ReportPostEntity
import com.cyretro.amis.data.entities.poll.PollAnswer

interface INewFeedContract {
    interface INewFeedView : IBaseView {
        fun getListData(): ArrayList<IBaseNewsFeedItem>
        fun getListNewsFeedSuccess(
            listData: ArrayList<IBaseNewsFeedItem>?,
            isLoadMore: Boolean,
            canLoadmore: Boolean,
            lastModifiedDate: String,
            isSwipe: Boolean
        )

        fun getListNewFeedError()

        fun getListBirthdayDone(birthdayListItem: BirthdayNewFeedItemEntity?)

        /**
         * Khi vote thành công
         */
        fun onVote(adapterPosition: Int)

        fun onGetPollAnswerSuccess(
            listPollAnswer: ArrayList<PollAnswer>?,
            description: String
        )

        /**
         * Ghim bài viết
         */
        fun pinPostNewFeedSuccess(success: Boolean?)

        /**
         * Báo cáo post thành công
         */
        fun onSuccessReportNewsfeedPost()
    }

    interface INewFeedPresenter : IBasePresenter {
        /**
         * isSwipe defaults to false and isRefresh to true, and overriding implementations inherit
         * these defaults without declaring their own. adapterPosition has no default and comes
         * after isSwipe, so a call that skips isSwipe must name adapterPosition.
         * ReloadFeedCallback passes all four positionally.
         */
        fun getListNewsFeed(
            modifiedDate: String,
            isLoadMore: Boolean,
            isSwipe: Boolean = false,
            adapterPosition: Int,
            isRefresh: Boolean = true
        )

        /**
         * Lấy thông tin user tạo bài viết
         */
        fun getUserNewFeedInfo()
        fun getBirthdayList()

        fun deletePost(postID: Int?)

        /**
         * The two-flag consumer matches PostOptionsCallback and ShowPostOptionsCallback, whose
         * parameters are named isUserPost and isPostSaved.
         */
        fun checkActionWithPost(
            postID: Int?,
            authorID: String?,
            postType: Int,
            isEditPost: Boolean,
            consumer: (Boolean, Boolean) -> Unit
        )

        /**
         * The Int? consumer has the shape of CheckPostActionCallback, which takes that value as
         * the group admin role.
         */
        fun checkActionWithAdminGroupPost(
            groupID: Int?,
            postID: Int?,
            consumer: (Int?) -> Unit
        )

        /**
         * gửi khảo sát
         */
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)

        /**
         * Lấy emotion group
         */
        fun getEmotionGroup(activity: BaseActivity<*>)
        /**
         * Takes a description alongside the option ID; the view's onGetPollAnswerSuccess also
         * carries a description string.
         */
        fun getPollAnswerByOptionID(optionId: String, description: String)

        /**
         * Ghim bài viết
         */
        fun pinPostNewFeed(param: PinPostNewFeedParam)

        /**
         * Thả tim
         */
        fun insertPostLike(body: PostLikeEntity)

        /**
         * Báo cáo post
         */
        fun saveReportNewsfeedPost(reportPostEntity: ReportPostEntity?)

        /**
         * Đóng khảo sát
         */
        fun closePoll(postID: Int?)

        /**
         * Hủy lưu bài viết
         */
        fun unSavePost(postId: Int)
    }
}
