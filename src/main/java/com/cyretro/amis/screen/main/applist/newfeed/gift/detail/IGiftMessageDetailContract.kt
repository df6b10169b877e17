/*
 * Declares the view and presenter pair that loads the detail of a single gift message.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.detail

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.gift.MessageBirthDay

interface IGiftMessageDetailContract {
    interface IGiftMainView: IBaseView{
        fun getMsgSuccess(msg: MessageBirthDay)
    }

    interface IGiftMainPresenter: IBasePresenter{
        /**
         * Looks up the message by notification id and an integer type; the view side receives a
         * MessageBirthDay through getMsgSuccess.
         */
        fun getDetailMessage(notifyID: String, type: Int)
    }
}
