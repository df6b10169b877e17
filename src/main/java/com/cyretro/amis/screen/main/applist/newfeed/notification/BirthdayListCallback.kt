/*
 * Turns the birthday list fetched for the news-feed notifications into at most one summary
 * notification, then hands control on to the HR notification fetch. Each of onError, onFail and
 * onSuccess ends in presenter.getHRNotification with the same context and param, so the HR request
 * runs whether the birthday request worked or not, and only after it has returned.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import android.content.Context
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.amis.listener.ICallbackResponse
import java.util.ArrayList
import java.util.Calendar

class BirthdayListCallback(
    private val context: Context,
    private val presenter: NewFeedNotificationPresenter,
    private val param: NewFeedNotificationParam
) :  ICallbackResponse<ArrayList<HRNotifyItem>>
{
    override fun onError(e: Throwable) {
        // The inherited error handling runs first, then the chain goes on to the HR fetch as on
        // failure.
        super.onError(e)
        // lấy hrm notification
        presenter.getHRNotification(context, param)
    }

    override fun onFail(error: String?) {
        // lấy hrm notification
        presenter.getHRNotification(context, param)
    }

    override fun onSuccess(data: ArrayList<HRNotifyItem>?) {
        // A null or empty list adds no entry, but the HR fetch below still runs.
        if(!data.isNullOrEmpty()){
            var notifyItem = NewFeedNotificationEntity()
            notifyItem.isView = true
            notifyItem.isNew = false
            notifyItem.birthDayItems = data
            val currentDate = Calendar.getInstance()
            DateTimeUtil.resetTimeInDayToStart(currentDate)
            // After DateTimeUtil resets the time of day, the hour is forced to 8, so the entry is
            // dated 08:00 of the current local day.
            currentDate.set(Calendar.HOUR_OF_DAY, 8)// gán cứng 8 giờ
            notifyItem.createdDate = DateTimeUtil.convertServerTime(currentDate.time)
            notifyItem.body =  when {
                data.size == 1 -> context.getString(
                    R.string.notify_msg_1_birthday,
                    MISACommon.getGenderNameForNewFeedUser(context,data[0]?.gender),
                    data[0]?.fullName
                )
                data.size == 2 -> context.getString(
                    R.string.notify_msg_2_birthday,
                    MISACommon.getGenderNameForNewFeedUser(context,data[0]?.gender),
                    data[0]?.fullName,
                    MISACommon.getGenderNameForNewFeedUser(context,data[1]?.gender),
                    data[1]?.fullName
                )
                // Beyond two people only the first two are named and the rest are counted: with 5
                // birthdays the message names data[0] and data[1] and passes 3.
                data.size > 2 -> { context.getString(
                    R.string.notify_msg_birthdays,
                    MISACommon.getGenderNameForNewFeedUser(context,data[0]?.gender),
                    data[0]?.fullName,
                    MISACommon.getGenderNameForNewFeedUser(context,data[1]?.gender),
                    data[1]?.fullName,
                    data.size - 2,
                )

                }
                else -> {""}
            }
            // The entry joins the presenter's shared list before the HR fetch starts, so it is
            // already there when the HR step runs.
            presenter.listNotify.add(notifyItem)
        }
        // lấy hrm notification
        presenter.getHRNotification(context, param)
    }

}
