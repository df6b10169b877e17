/*
 * Drives a screen that looks up a gift sender's profile and posts a thank-you message. Each
 * request shows the loading dialog, then runs through the model's async helper bound to this
 * presenter. The dialog is hidden in the fail and success callbacks. Results reach the caller
 * through a lambda or through the view's success and failure hooks.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.detail

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class GiftSendThanksPresenter(view: IGifSendThanksContract.IGifSendThanksView, disposable: CompositeDisposable)
    : BasePresenter<IGifSendThanksContract.IGifSendThanksView, BaseModel>(view, disposable),
    IGifSendThanksContract.IGifSendThanksPresenter {

    override fun createModel(): BaseModel = BaseModel()

    override fun getSenderInfo(senderId: String?, birthDayAndGender: (String?, Boolean) -> Unit) {
        try{
            view.showDialogLoading()
            // A null sender id is sent as an empty string, so the request still goes out.
            model?.async(this, NewFeedAPIClient.newInstance().getUserInfo(senderId ?: ""), object: ICallbackResponse<UserInfoNewFeed>{
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: UserInfoNewFeed?) {
                    view.hideDialogLoading()
                    // The flag is true when gender is 0 or genderName equals "Nam"; a null
                    // response gives (null, false).
                    birthDayAndGender(response?.birthDay, response?.gender == 0 || response?.genderName == "Nam")
                }
            })
        }catch(e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun sendThanks(msg: MessageBirthDay) {
        try{
            view.showDialogLoading()
            model?.async(this, NewFeedAPIClient.newInstance().sendCongratulationThanks(msg), object: ICallbackResponse<MessageBirthDay>{

                // Transport errors report failure just like onFail, after the base handling in
                // super runs.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.sendThanksFailed()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.sendThanksFailed()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: MessageBirthDay?) {
                    view.sendThanksSuccess()
                    view.hideDialogLoading()
                }

            })
        }catch (e: Exception){
            // Covers a throw while the request is being built, so the dialog shown above does not
            // stay open.
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }
}
