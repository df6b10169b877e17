package com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem

import java.util.ArrayList

/**
 * giao diện hiển thị chi tiết thông báo của ứng dụng
 */
interface INewFeedNotificationDetailContract {
    /**
     * View callbacks for the detail screen. Every list or entity parameter is nullable, so
     * implementations must handle null.
     */
    interface INewFeedNotificationDetailView : IBaseView {

        /**
         * Nhận thành công
         */
        fun getListNotificationSuccess(listItem: ArrayList<HRNotifyItem>?)

        /**
         * Ẩn hiện shimmer
         */
        fun setShimmerLoading(isVisible: Boolean)

        /**
         * Lấy danh sách mentions Users
         */
        fun getMentionUsersDone(listMentions: ArrayList<MentionUser>?, isRefreshData: Boolean)

        fun loadNotificationHrNotifySuccess(response: ArrayList<HRNotifyItem>?)

        /**
         * gửi lời chúc thành công
         */
        fun sendBirthdayMessageDone(entity: HRNotifyItem?)

    }

    /**
     * getEmotionGroup's complete callback defaults to null, so callers may leave it out.
     */
    interface INewFeedNotificationDetailPresenter : IBasePresenter {
        fun getListNotificationDetail(isShowShimmer: Boolean, timeFilter: TimeFilterEnum)
        fun getMentionUsers(keyWord: String, itemLoaded: Int, userID: String, isRefreshData: Boolean, listTemp: ArrayList<MentionUser>?)
        fun getEmotionGroup(activity: BaseActivity<*>, complete: (() -> Unit)? = null)
        /**
         * type chooses which kind of post is sent for the entity, for example
         * ETypeSendPost.BIRTHDAY.
         */
        fun sendComment(entity: HRNotifyItem, type: ETypeSendPost)
        fun loadNotificationHrNotify(hrNotifyID: String)

        /**
         * Hàm dùng để build trả về list item hiển thị trong Adapter
         * @param notifyHRItem thông tin item HRNotifyItem
         * @return list item display về Adapter
         */
        fun buildListItemDisplayFromHRMNotify(notifyHRItem: HRNotifyItem?): ArrayList<HRNotifyItem>?

    }
}
