/*
 * Requests the frequency-detail report for a parameter and passes the returned page of records to
 * the view. The request and a callback go to the model's async method. Success, failure and error
 * all end in the view's success method, so the view never needs a separate failure path.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.frequencydetail

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class ReportFrequencyDetailPresenter(
    view: IReportFrequencyDetail.IReportFrequencyDetailView,
    disposable: CompositeDisposable
):BasePresenter<IReportFrequencyDetail.IReportFrequencyDetailView,BaseModel>(view, disposable),
    IReportFrequencyDetail.IReportFrequencyDetailPresenter {
    override fun createModel() = BaseModel()

    override fun getEmployeesLateInEarlyOut(param: FrequencyDetailParam) {
        try {
            // When model is null, no request starts and the view is never called.
            model?.async(this,apiService.getReportFrequencyDetail(param),
               object : ICallbackResponse<BaseListResponse<FrequencyDetailObject>> {
                   override fun onSuccess(response: BaseListResponse<FrequencyDetailObject>?) {
                      // pageData is passed on as it is, so the view may receive null.
                      view.getEmployeesLateInEarlyOutSuccess(response?.pageData)
                   }

                   // Failures still report an empty list so the view can leave its loading state
                   override fun onFail(error: String?) {
                       view.getEmployeesLateInEarlyOutSuccess(arrayListOf())
                   }

                   override fun onError(e: Throwable) {
                       // The base error handling runs first, and then the view still gets an empty
                       // list.
                       super.onError(e)
                       view.getEmployeesLateInEarlyOutSuccess(arrayListOf())
                   }
               }
            )
        }catch (ex:Exception){
            // This only catches exceptions thrown while building or submitting the call, and the
            // view gets no callback here.
            MISACommon.handleException(ex)
        }
    }
}
