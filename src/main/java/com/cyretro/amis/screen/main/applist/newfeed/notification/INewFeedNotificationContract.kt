package com.cyretro.amis.screen.main.applist.newfeed.notification

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.notification.ListNotificationDataEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationParam

/**
 * Tab thông báo: danh sách thông báo của các ứng dụng, sinh nhật hôm nay và thông báo nhân sự
 */
interface INewFeedNotificationContract {
    interface INewFeedNotificationView : IBaseView {
        /** Danh sách đã gộp và sắp xếp (mới nhất trước) */
        fun getDataSuccess(responseNotify: ArrayList<NewFeedNotificationEntity>?)

        fun markAllAsDone(isSuccess: Boolean)

        /** Số thông báo chưa đọc */
        fun updateNewNotifyCount(responseNotify: ListNotificationDataEntity?)
    }

    interface INewFeedNotificationPresenter : IBasePresenter {
        /**
         * needUpdateCount: tải lại từ đầu (sinh nhật, thông báo nhân sự rồi trang đầu) và cập nhật số chưa đọc;
         * false: tải trang tiếp theo từ param.createDate
         */
        fun getNotifications(context: Context, param: NewFeedNotificationParam, needUpdateCount: Boolean = false)

        fun markAllAsRead(context: Context)

        fun updateViewNotify(item: NewFeedNotificationEntity)
    }
}
