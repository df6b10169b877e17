/*
 * Fetches one page of job positions for the fragment and always answers through
 * `getListJobPositionReportSuccess`. The request goes through `BaseModel.async` with the API call
 * for the given parameter. A success forwards the page data from the response. A failure forwards
 * an empty list, so the view takes the same path as for an empty page.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.setting.jobposition

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionReportObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionReportParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class JobPositionReportPresenter(view: IJobPositionReport.IJobPositionReportView, disposable: CompositeDisposable)
    : BasePresenter<IJobPositionReport.IJobPositionReportView, BaseModel>(view, disposable), IJobPositionReport.IJobPositionReportPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListJobPositionReport(param: JobPositionReportParam) {
        try {
            model?.async(this, apiService.getListJobPositionReport(param), object : ICallbackResponse<BaseListResponse<JobPositionReportObject>> {
                // A null response passes null on, which the view handles the same way as an empty
                // list.
                override fun onSuccess(response: BaseListResponse<JobPositionReportObject>?) {
                    view.getListJobPositionReportSuccess(response?.pageData)
                }
                override fun onFail(error: String?) {
                    // The error text is dropped. The view receives an empty list, which stops
                    // paging and clears the list only on page 1.
                    view.getListJobPositionReportSuccess(ArrayList())
                }
            })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }
}
