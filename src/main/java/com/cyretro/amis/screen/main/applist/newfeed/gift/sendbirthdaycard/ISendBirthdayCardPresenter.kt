/*
 * Declares the presenter contract for the birthday card screen: loading message templates,
 * fetching a user's news-feed profile and sending a card, each reporting its outcome through a
 * callback instead of a return value.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.sendbirthdaycard

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import java.util.ArrayList

interface ISendBirthdayCardPresenter: IBasePresenter {

    fun getAllSmsTemplate(loadTemplateSuccessConsumer: ((ArrayList<SmsTemplate>) -> Unit))

    fun getUserNewFeedInfo(userID: String,getUserNewFeedInfoDoneConsumer : ((isSuccess: Boolean, data: UserInfoNewFeed?)-> Unit))

    fun sendBirthdayCard(msg: MessageBirthDay, sendCardCountConsumer:((Int) -> Unit))

}
