/*
 * Runs the pay-slip feedback requests against the API service and turns each outcome into one call
 * on the view. Each public method builds a request and passes it, with itself and a callback, to
 * the model's async. The callback then sends success or failure to the matching view method. Only
 * deletion drives the loading dialog. Errors thrown while starting a request go to the common
 * exception handler, and the view then gets no callback.
 */
package com.cyretro.amis.screen.main.personal.payslip.response

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.SalaryFeedback
import com.cyretro.amis.data.entities.salary.SalaryFeedbackParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class PaySLipResponsePresenter(view: IPaySlipFeedback.IPaySlipFeedbackView, disposable: CompositeDisposable): IPaySlipFeedback.IPaySlipFeedbackPresenter, BasePresenter<IPaySlipFeedback.IPaySlipFeedbackView, BaseModel>(view, disposable){

    /**
     * The presenter uses the plain base model and keeps no screen-specific model state.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun addNewFeedbackPaySlip(param: SalaryFeedback, isAdd: Boolean?) {
        try {
            model?.async(this, apiService.addNewFeedbackPaySlip(param), object : ICallbackResponse<SalaryFeedback>{
                override fun onFail(error: String?) {
                    // The isAdd flag given to addNewFeedbackPaySlip is passed through unchanged on
                    // both failure and success.
                    view.onFailAddComment(error, isAdd)
                }

                override fun onSuccess(response: SalaryFeedback?) {
                    view.addNewFeedbackPaySlipSuccess(response, isAdd)
                }
            })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun deleteCommentFeedBack(salaryFeedbackID: Int?) {
        try {
            model?.async(this, apiService.deleteCommentFeedBack(salaryFeedbackID), object : ICallbackResponse<SalaryFeedback>{
                override fun onFinish() {
                    super.onFinish()
                    // hideDialogLoading also runs in onFail and onSuccess, so the dialog is
                    // dismissed whichever way the request ends.
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onFailDeleteComment(error)
                }

                override fun onSuccess(response: SalaryFeedback?) {
                    view.hideDialogLoading()
                    view.onSuccessDeleteFeedbackComment(response)
                }
            })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getListPaySlipFeedback(param: SalaryFeedbackParam) {
        try {
            model?.async(this, apiService.getListFeedback(param), object : ICallbackResponse<BaseListResponse<SalaryFeedback>>{
                override fun onFail(error: String?) {
                    view.onFailed(error)
                }

                override fun onSuccess(response: BaseListResponse<SalaryFeedback>?) {
                    // A null response, or a response without pageData, is treated as a failure and
                    // reported with the generic application error string. An empty list still
                    // counts as success.
                    if(response?.pageData != null){
                        view.getListPaySlipFeedbackSuccess(response.pageData)
                    }else{
                        view.onFailed(mContext.getString(R.string.ApplicationError))
                    }
                }
            })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
}
