/*
 * Sends scanned QR text to the manager timekeeping QR check and returns the result to a
 * caller-supplied lambda. The presenter wraps the text in a QRConditionParam and hands the API
 * call, itself and a callback to the model's async, which reports back through onFail or
 * onSuccess.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance.scanqr

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.QRConditionAttendanceResponse
import com.cyretro.amis.data.entities.timekeepremote.QRConditionParam
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class QrTimeAttendancePresenter(
    view: IBaseView,
    disposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, disposable), IQrTimeAttendancePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The consumer gets null both when the request fails and when a successful response is null,
     * so callers cannot tell these two cases apart.
     */
    override fun getQrCondition(text: String, consumer: (response: QRConditionAttendanceResponse?) -> Unit) {
        try {
            val qrParam = QRConditionParam()
            qrParam.qrData = text
            // If model is null, the safe call skips the request entirely and the consumer is never
            // invoked.
            model?.async(
                this,
                apiService.checkQRCodeTimekeepingManager(qrParam),
                object : ICallbackResponse<QRConditionAttendanceResponse> {
                    override fun onFail(error: String?) {
                        consumer(null)
                    }

                    override fun onSuccess(response: QRConditionAttendanceResponse?) {
                        consumer.invoke(response)
                    }

                }
            )
        } catch (ex: Exception) {
            // Exceptions thrown while building or starting the request end up here, and the
            // consumer is not called for them.
            MISACommon.handleException(ex)
        }
    }

}
