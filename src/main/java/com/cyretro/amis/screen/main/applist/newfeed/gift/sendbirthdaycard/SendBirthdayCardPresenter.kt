/*
 * Implements the birthday card presenter by issuing news-feed API requests through the model's
 * async helper and turning each callback outcome into one consumer call. Template loading wraps
 * its request in the view's loading dialog and filters the results. User lookup reduces every
 * outcome to a success flag plus optional data. Card sending reports a running completion count
 * that is kept in presenter state shared across calls.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.sendbirthdaycard

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class SendBirthdayCardPresenter(view: IBaseView, disposables: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposables), ISendBirthdayCardPresenter {

    /**
     * Running total of finished sendBirthdayCard requests across all calls on this presenter; it
     * rises on success, failure and error alike and is not reset here, so it counts completions
     * rather than successful deliveries.
     */
    var count : Int = 0

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Each callback path hides the loading dialog and invokes the consumer once, so failures and
     * empty responses give the caller an empty list rather than null.
     */
    override fun getAllSmsTemplate(loadTemplateSuccessConsumer: ((ArrayList<SmsTemplate>) -> Unit)) {
        try {
            view.showDialogLoading()
            model?.async(this, NewFeedAPIClient.newInstance().getAllSmsTemplate(),object : ICallbackResponse<ArrayList<SmsTemplate>>{
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideDialogLoading()
                    loadTemplateSuccessConsumer.invoke(ArrayList())
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    loadTemplateSuccessConsumer.invoke(ArrayList())
                }

                override fun onSuccess(response: ArrayList<SmsTemplate>?) {
                    view.hideDialogLoading()
                    if(response == null || response.isEmpty()){
                        loadTemplateSuccessConsumer.invoke(ArrayList())
                    }else{
                        // Only templates with message type 1 are passed on
                        val dataBirth = ArrayList<SmsTemplate>()
                        // For a response holding templates of types 1, 2 and 1, the consumer
                        // receives the first and third, in their original order.
                        response.forEach { item ->
                            if(item.tempateMessageType == 1) dataBirth.add(item)
                        }
                        loadTemplateSuccessConsumer.invoke(dataBirth)
                    }
                }

            })
        }catch (ex : Exception){
            // An exception thrown while building or subscribing the request is only reported here;
            // the consumer is not invoked on this path.
            MISACommon.handleException(ex)
        }
    }

    override fun getUserNewFeedInfo(userID: String,
        getUserNewFeedInfoDoneConsumer: (isSuccess: Boolean, data: UserInfoNewFeed?) -> Unit
    ) {
        try {
            // If model is null, no request is made and the consumer is never invoked.
            model?.async(this, NewFeedAPIClient.newInstance().getUserInfo(userID),object :
                ICallbackResponse<UserInfoNewFeed> {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getUserNewFeedInfoDoneConsumer.invoke(false, null)
                }

                override fun onFail(error: String?) {
                    getUserNewFeedInfoDoneConsumer.invoke(false, null)
                }

                // A successful call with a null body is treated like a failure, so isSuccess true
                // always comes with non-null data.
                override fun onSuccess(response: UserInfoNewFeed?) {
                    if(response != null){
                        getUserNewFeedInfoDoneConsumer.invoke(true, response)
                    }else {
                        getUserNewFeedInfoDoneConsumer.invoke(false, null)
                    }
                }

            })
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Each completed request, whatever its result, pre-increments the shared count before
     * reporting it, so after three sends the consumer sees 1, 2 and 3 in completion order;
     * comparing that value with the number sent shows when all have finished.
     */
    override fun sendBirthdayCard(msg: MessageBirthDay, sendCardCountConsumer:((Int) -> Unit)) {
        try {
            model?.async(this,NewFeedAPIClient.newInstance().sendCongratulationThanks(msg),object :
                ICallbackResponse<MessageBirthDay>{
                override fun onError(e: Throwable) {
                    super.onError(e)
                    sendCardCountConsumer.invoke(++count)
                }

                override fun onFail(error: String?) {
                    sendCardCountConsumer.invoke(++count)
                }

                override fun onSuccess(response: MessageBirthDay?) {
                    // The response body is ignored; only the completion is counted.
                    sendCardCountConsumer.invoke(++count)
                }

            })
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

}
