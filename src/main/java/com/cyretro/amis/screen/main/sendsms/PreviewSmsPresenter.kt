/*
 * Shows a preview before birthday cards are sent, and sends one card per call. The presenter wires
 * a plain BaseModel into BasePresenter and hands the request to model.async together with a
 * callback. The callback reports progress through a counter that the caller supplies.
 */
package com.cyretro.amis.screen.main.sendsms

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class PreviewSmsPresenter(
    view: IPreviewSmsContact.IPreviewSmsView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IPreviewSmsContact.IPreviewSmsView, BaseModel>(view, compositeDisposable),
    IPreviewSmsContact.IPreviewSmsPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Reports to sendCardCountConsumer on success, failure and error alike, so the caller can
     * count finished requests regardless of outcome. If model is null, nothing is sent and the
     * consumer is never invoked.
     */
    override fun sendBirthdayCard(msg: MessageBirthDay, sendCardCountConsumer: (Int) -> Unit) {
        try {
            // count lives only inside this call, so every sendBirthdayCard starts again from zero.
            // A caller sending several cards must total the results itself.
            var count = 0
            model?.async(
                this,
                NewFeedAPIClient.newInstance().sendCongratulationThanks(msg),
                object : ICallbackResponse<MessageBirthDay> {
                    override fun onFail(error: String?) {
                        sendCardCountConsumer.invoke(++count)
                    }

                    override fun onSuccess(response: MessageBirthDay?) {
                        sendCardCountConsumer.invoke(++count)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        sendCardCountConsumer.invoke(++count)

                    }


                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
