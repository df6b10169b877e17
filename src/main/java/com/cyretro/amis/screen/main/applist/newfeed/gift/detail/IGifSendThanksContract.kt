/*
 * Declares the view hooks and presenter calls that send thanks for a gift message and look up its
 * sender.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.detail

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.gift.MessageBirthDay

interface IGifSendThanksContract {
    interface IGifSendThanksView: IBaseView{
        fun sendThanksFailed()
        fun sendThanksSuccess()
    }

    interface IGifSendThanksPresenter: IBasePresenter{
        fun sendThanks(msg: MessageBirthDay)
        /**
         * The lambda receives the sender's birthday string and the gender flag the presenter
         * computes.
         */
        fun getSenderInfo(senderId: String?, birthDayAndGender: (String?, Boolean) -> Unit)
    }
}
