/*
 * Declares the MVP contract for an author profile screen. The presenter side covers requests for
 * feed info, contact info, cover image, news-feed pages, polls, display config and user reports,
 * and the view side has the matching success and failure callbacks. A few presenter methods skip
 * the view and answer through a lambda passed in by the caller.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.entities.contact.DisplayFieldConfigEntity
import com.cyretro.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.report.ReportUserEntity
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.data.entities.profile.CoverImage

interface IAuthorProfileContract {
    interface IAuthorProfileView:IBaseView{
        fun getUserNewFeedInfoDone(isSuccess: Boolean, data: UserInfoNewFeed?)
        fun getUserContactInfoDone(isSucess: Boolean, data: EmployeeEntity?)
        /**
         * isLoadMore, showTopLoad and cursorPosition let the view decide whether to append or
         * replace the list and where to keep scrolling; listData may be null.
         */
        fun getListNewsFeedSuccess(
            listData: ArrayList<IBaseNewsFeedItem>?,
            isLoadMore: Boolean,
            showTopLoad: Boolean,
            reFreshDate: String,
            cursorPosition: Int
        )
        fun getCoverImageProfile(data: CoverImage?)
        fun getCoverImageProfileFailed()
        fun getListNewFeedError()
        fun bindDepartmentName()
        fun onVote(position: Int)
        fun onGetPollAnswerSuccess(data: ArrayList<PollAnswer>?, id: String)
        fun removeCoverImageSuccess()
        /**
         * Receives the result of the presenter's convertDataConfigToItem as an untyped list, so
         * the view must check each item's type itself.
         */
        fun onSuccessConvertDataConfigToItem(
            listItem:  ArrayList<Any>
        )
        fun getDisplayConfigSuccess(list: ArrayList<DisplayGroupConfigEntity>? )
        fun onSuccessReportUser()
    }
    interface IAuthorProfilePresenter:IBasePresenter{
        fun getUserNewFeedInfo(userID: String)
        fun getUserContactInfo(userID: String)
        fun getUserContactInfoV2(userID: String)
        /**
         * cursorPosition here is the same value that getListNewsFeedSuccess hands back to the
         * view.
         */
        fun getListNewsFeed(
            publishDate: String,
            isBottomScroll: Boolean,
            userID: String,
            cursorPosition: Int
        )
        fun unSavePost(postID:Int)
        /**
         * The answer comes only through callBack, as two flags: whether the user holds the
         * permission and whether they wrote the post; postID and objectType may be null.
         */
        fun checkActionWithPost(postID: Int?, objectType: String?, permissionType: Int, hasEdit: Boolean, callBack:(isHasPermission: Boolean, isSelfAuthor: Boolean)-> Unit)
        fun insertPostLike(data: PostLikeEntity)
        fun sendVote(data: PollDetail, position: Int)
        fun getCoverImageProfile(userID: String?)
        fun getEmotionGroup(activity: BaseActivity<*>)
        fun getPollAnswerByOptionID(optionID: String, id: String)
        /**
         * Pairs with the view's removeCoverImageSuccess; coverImageID may be null.
         */
        fun removeCoverImageProfile(coverImageID: String?)
        fun closePoll(postId: Int?)
        fun convertDataConfigToItem(dataConfig:DisplayFieldConfigEntity,dataContactInfo: EmployeeEntity,employeeID: String?)
        fun getDisplayConfig()
        fun getDisplayConfigV2()
        fun getAllOrganization()
        fun saveReportUser(postReport: ReportUserEntity?)
        fun getEmployeeConnectedApp(action: (Boolean) -> Unit)
        /**
         * The result goes to onSuccess as three strings, not to a view method.
         */
        fun getStringeeIdByUserId(userID: String, onSuccess:  (message:String,receiverID: String, senderID: String) -> Unit)
        /**
         * The four visibility flags come back only through onSuccess, so the caller must apply
         * them.
         */
        fun getPermissionProfile(employeeID: String, onSuccess: (canCall: Boolean, canViewBirthday: Boolean, canViewPhone: Boolean, canViewEmail: Boolean) -> Unit)
    }
}
