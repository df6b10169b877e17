/*
 * Receives the HR notification list and passes it to the presenter. A non-null, non-empty list is
 * turned into two lists by mergeNotify and incidentDisciplineList, and each is given to mergeList
 * in that order. Every outcome then calls getNotifications with the same context, param and false.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import android.content.Context
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.amis.listener.ICallbackResponse

class NewFeedHRNotificationCallback(
    private val presenter: NewFeedNotificationPresenter,
    private val context: Context,
    private val param: NewFeedNotificationParam
) : ICallbackResponse<ArrayList<HRNotifyItem>> {

    override fun onSuccess(notify: ArrayList<HRNotifyItem>?) {
        if (!notify.isNullOrEmpty()) {
            presenter.mergeList(presenter.mergeNotify(context, notify))
            presenter.mergeList(presenter.incidentDisciplineList(context, notify))
        }
        presenter.getNotifications(context, param, false)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // Only the failure paths set isDelayRefresh before that follow-up fetch.
        presenter.isDelayRefresh = true
        presenter.getNotifications(context, param, false)
    }

    override fun onFail(error: String?) {
        presenter.isDelayRefresh = true
        presenter.getNotifications(context, param, false)
    }
}
