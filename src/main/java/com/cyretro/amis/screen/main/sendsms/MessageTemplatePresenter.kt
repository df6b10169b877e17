/*
 * Loads every SMS template for the template-picking fragment. getAllSmsTemplate shows a loading
 * dialog, runs the API request through the model's async helper and hides the dialog in both
 * callbacks. On success the possibly null list goes to the view. On failure only the dialog is
 * hidden.
 */
package com.cyretro.amis.screen.main.sendsms

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

class MessageTemplatePresenter(
    view: IMessageTemplateContact.ISendSmsView,
    disposable: CompositeDisposable
) :
    BasePresenter<IMessageTemplateContact.ISendSmsView, BaseModel>(view, disposable),
    IMessageTemplateContact.ISendSmsPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllSmsTemplate() {
        try {
            // Each callback path below hides this dialog again.
            view.showDialogLoading()
            model?.async(this,
                NewFeedAPIClient.newInstance().getAllSmsTemplate(),
                object : ICallbackResponse<ArrayList<SmsTemplate>> {
                    override fun onSuccess(result: ArrayList<SmsTemplate>?) {
                        view.hideDialogLoading()
                        view.onLoadSmsTemplateSuccess(result)
                    }

                    // The error text is dropped, so the view keeps whatever list it already shows.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

}
