/*
 * Drives the add/edit SMS template screen by sending save, delete and type-list requests through
 * the model's async helper and reporting results back to the view. Every request follows the same
 * path: show the loading dialog, build the call from a new NewFeedAPIClient instance, then hide
 * the dialog in both the failure and the success callback. A success with a null body only hides
 * the dialog, and failures pass no message on to the view. Exceptions thrown while starting a
 * request go to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.data.entities.smstemplate.SmsType
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter for the add/edit SMS template screen
 */
class AddEditTemplatePresenter(
    view: IAddEditTemplateContract.IAddEditTemplateView, disposable: CompositeDisposable
) : BasePresenter<IAddEditTemplateContract.IAddEditTemplateView, BaseModel>(view, disposable),
    IAddEditTemplateContract.IAddEditTemplatePresenter {

    override fun callServiceInsertUpdateTemplate(smsTemplate: SmsTemplate) {
        try {
            view.showDialogLoading()
            // The request is only sent when model is non-null; the same method saves both new and
            // edited templates.
            this.model?.async(this, NewFeedAPIClient.newInstance().addEditTemplateSms(smsTemplate), object : ICallbackResponse<SmsTemplate> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: SmsTemplate?) {
                    view.hideDialogLoading()
                    response?.let {
                        view.onAddSmsSuccess(response)
                    }
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun deleteSmsTemplate(messageId: Int) {
        try {
            view.showDialogLoading()
            // Success is reported through onAddSmsSuccess, the same view callback the save uses,
            // carrying whatever template the server returns.
            this.model?.async(this, NewFeedAPIClient.newInstance().deleteSmsTemplate(messageId), object : ICallbackResponse<SmsTemplate> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: SmsTemplate?) {
                    view.hideDialogLoading()
                    response?.let {
                        view.onAddSmsSuccess(response)
                    }
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This method is not declared in IAddEditTemplatePresenter, so callers need the concrete
     * presenter type; the fetched list goes to onGetSmsTypeSuccess.
     */
    fun getAllSmsType(){
        try {
            view.showDialogLoading()
            this.model?.async(this, NewFeedAPIClient.newInstance().getAllSmsType(), object : ICallbackResponse<ArrayList<SmsType>>{
                override fun onFail(error: String?) {
                   view.hideDialogLoading()
                }

                override fun onSuccess(response: java.util.ArrayList<SmsType>?) {
                    view.hideDialogLoading()
                    response?.let {
                        view.onGetSmsTypeSuccess(it)
                    }
                }

            })
        } catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
}
