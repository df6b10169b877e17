/*
 * Declares the contract for fetching message templates and a user's news-feed info, where each
 * presenter request pairs with a view callback that receives its result.
 */
package com.cyretro.amis.screen.main.sendsms

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate

interface ISendSmsContact {
    interface ISendSmsView : IBaseView {
        fun onSuccessGetTemplateMessage(response: ArrayList<SmsTemplate>?)
        fun onFailGetTemplateMessage(error: String?)
        /**
         * Both the success flag and the response are nullable, so implementers must handle either
         * being null.
         */
        fun getUserNewFeedInfoDone(isSuccess: Boolean?, response: UserInfoNewFeed?)
    }

    interface ISendSmsPresenter : IBasePresenter {
        fun getTemplateMessage()
        fun getUserNewFeedInfo(userID: String)
    }
}
