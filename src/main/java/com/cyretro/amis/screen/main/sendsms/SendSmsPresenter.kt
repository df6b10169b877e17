/*
 * Loads the data behind the send-SMS screen, which is the list of SMS templates and one user's
 * newsfeed profile. Each method passes a NewFeedAPIClient request to model.async and turns the
 * callback results into calls on the view. Template loading also drives the view's loading dialog.
 * Exceptions raised while starting a request go to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.sendsms

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class SendSmsPresenter(
    view: ISendSmsContact.ISendSmsView,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<ISendSmsContact.ISendSmsView, BaseModel>(view, compositeDisposable),
    ISendSmsContact.ISendSmsPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The loading dialog opens in onStart. It is hidden in onSuccess or onFail and again in
     * onFinish, so hideDialogLoading must tolerate being called twice.
     */
    override fun getTemplateMessage() {
        try{
            model?.async(this, NewFeedAPIClient.newInstance().getAllSmsTemplate(), object : ICallbackResponse<ArrayList<SmsTemplate>>{
                override fun onSuccess(response: ArrayList<SmsTemplate>?) {
                    view.hideDialogLoading()
                    view.onSuccessGetTemplateMessage(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onFailGetTemplateMessage(error)
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
            })
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * The view gets true only when a non-null profile arrives. A null response, onFail and onError
     * all report false with null, so the view needs to handle only one failure shape.
     */
    override fun getUserNewFeedInfo(userID: String) {
        try{
            model?.async(this, NewFeedAPIClient.newInstance().getUserInfo(userID), object : ICallbackResponse<UserInfoNewFeed> {
                override fun onSuccess(response: UserInfoNewFeed?) {
                    if(response != null){
                        view.getUserNewFeedInfoDone(true, response)
                    }else{
                        view.getUserNewFeedInfoDone(false, null)
                    }
                }

                override fun onError(e: Throwable) {
                    // super.onError runs before the view is told, so the base handling of the
                    // throwable still happens.
                    super.onError(e)
                    view.getUserNewFeedInfoDone(false, null)
                }

                override fun onFail(error: String?) {
                    view.getUserNewFeedInfoDone(false, null)
                }
            })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }


}
