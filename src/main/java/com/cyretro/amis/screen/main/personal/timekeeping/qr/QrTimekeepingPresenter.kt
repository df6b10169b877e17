/*
 * Runs the QR timekeeping flow through the base model's async helper. getQrCondition sends the
 * scanned text and passes the response, or null on failure, to its consumer. timeKeepingNow
 * chooses an endpoint by account type and drives the view's loading dialog around the request.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.qr

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.QRConditionResponse
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class QrTimekeepingPresenter(view: IBaseView, disposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposable), IQrTimekeepingPresenter {
    override fun createModel(): BaseModel = BaseModel()

    override fun getQrCondition(text: String ,consumer: (QRConditionResponse?) -> Unit) {
        try {
            // The request body is a JSON object with one property, QrData, holding the scanned
            // text unchanged.
            model?.async(this,apiService.getQrCondition(JsonObject().apply {
                addProperty("QrData",text)
            }) ,object :
            ICallbackResponse<QRConditionResponse> {
            override fun onFail(error: String?) {
                consumer.invoke(null)
            }

            override fun onSuccess(result: QRConditionResponse?) {
                consumer.invoke(result)
            }
        })
        } catch (e: Exception) {
            // If building or starting the request throws, the consumer is never called, so the
            // caller gets no answer at all.
            MISACommon.handleException(e)
        }
    }

    override fun timeKeepingNow(param: TimeNowParam?, consumer: () -> Unit) {
        try {
            // Internal accounts and customers use different endpoints
            model?.async(this,if (MISACommon.isMisa()) apiService.timeKeepingNowMisa(param) else apiService.timeKeepingNowCustomer(param) ,object : ICallbackResponse<Any> {

                override fun onFinish() {
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    // A null error shows no message; only the dialog is hidden.
                    error?.let {
                        view.showMessage(it)
                    }
                }

                override fun onStart() {
                    view.showDialogLoading()
                }

                // The consumer runs only on success; failures reach the user only through the
                // view's message.
                override fun onSuccess(result: Any?) {
                    view.doneDialogLoading()
                    consumer.invoke()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
