/*
 * Contract for the card-preview screen: the presenter sends a birthday message, and the view
 * receives an integer count.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.cardpreview

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.gift.MessageBirthDay

interface IGiftDetail {
    interface IGiftDetailView : IBaseView {
        fun sendBirthdayCardSuccess(count: Int)
    }

    interface IGiftDetailPresenter : IBasePresenter {
        fun sendBirthdayCard(msg: MessageBirthDay)
    }

}
