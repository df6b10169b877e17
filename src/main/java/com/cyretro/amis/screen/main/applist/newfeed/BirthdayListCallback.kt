/*
 * Turns the birthday notification result into a view update for the news feed presenter. A failure
 * or an empty list reports null; otherwise the list is wrapped in a BirthdayNewFeedItemEntity.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.data.entities.newsfeed.BirthdayNewFeedItemEntity
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.listener.ICallbackResponse

class BirthdayListCallback (private val presenter: NewsFeedPresenter) : ICallbackResponse<ArrayList<HRNotifyItem>> {

    override fun onFail(error: String?) {
        presenter.view.getListBirthdayDone(null)
    }

    override fun onSuccess(response: ArrayList<HRNotifyItem>?) {
        // Null and empty responses are treated alike.
        if (response.isNullOrEmpty()) {
            presenter.view.getListBirthdayDone(null)
        } else {
            // Empty item inserted at the head of the list
            val item = HRNotifyItem()
            // This changes the response list in place, so three birthdays become four entries,
            // with the real ones shifted to indices one to three.
            response.add(0, item)
            presenter.view.getListBirthdayDone(
                BirthdayNewFeedItemEntity(response)
            )
        }
    }
}
