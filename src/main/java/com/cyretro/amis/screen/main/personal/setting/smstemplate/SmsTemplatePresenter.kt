/*
 * Fetches all SMS templates from NewFeedAPIClient through the base model's async helper. The
 * loading dialog is shown before the request and hidden on both success and failure. On success
 * the result, possibly null, goes to the view.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class SmsTemplatePresenter(view: ISmsTemplateContract.ISmsTemplateView, disposable: CompositeDisposable) :
    BasePresenter<ISmsTemplateContract.ISmsTemplateView, BaseModel>(view, disposable),
    ISmsTemplateContract.ISmsTemplatePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllSmsTemplate() {
        try {
            view.showDialogLoading()
            model?.async(this, NewFeedAPIClient.newInstance()
                .getAllSmsTemplate(), object : ICallbackResponse<ArrayList<SmsTemplate>> {
                // The error text is dropped; the view only loses the loading dialog and keeps its
                // current list.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: ArrayList<SmsTemplate>?) {
                    view.hideDialogLoading()
                    view.onLoadSmsTemplateSuccess(response)
                }
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

}
