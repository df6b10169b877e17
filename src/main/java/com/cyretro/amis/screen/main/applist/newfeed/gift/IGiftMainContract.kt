/*
 * Contract for the gift screen: the presenter starts loading SMS templates, sending a birthday
 * message and fetching the user's news-feed info. The view declares callbacks for the template
 * list, the send outcome and the user info.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate

interface IGiftMainContract {
    interface IGiftMainView : IBaseView {
        fun onLoadSmsTemplateSuccess(listSmsTemplate: ArrayList<SmsTemplate>?)
        /**
         * A send reports success and failure through separate callbacks.
         */
        fun sendMessageSuccess()
        fun sendMessageFailed()
        fun getUserNewFeedSuccess(userInfoNewFeed: UserInfoNewFeed)
    }

    interface IGiftMainPresenter : IBasePresenter {
        fun getAllSmsTemplate()
        fun sendMessage(msg: MessageBirthDay)
        fun getUserNewFeedInfo()


    }

}
