/*
 * Requests one page of employees assigned to a working shift from a given date, filtered by search
 * text, and passes the result to a caller-supplied callback. It builds a nested request parameter,
 * sends it through the model's async call and reports null in place of a list on any failure.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.changeemployee

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CustomParam2
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.EmployeeByShiftParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.QuickSearch2
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class ChangeEmployeePresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IChooseChangeEmployeePresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }


    /**
     * The same callback carries both outcomes, so callers must treat null as failure.
     */
    override fun getEmployeePaging(searchKey: String, pageIndex: Int, fromDate: String, workingShiftId: Int, successConsumer: (ArrayList<AttendanceEmployee>?) -> Unit) {
        try {
            val quickSearch = QuickSearch2().apply {
                searchValue = searchKey
            }
            val customParam = CustomParam2().apply {
                this.fromDate = fromDate
                workingShiftID = workingShiftId
            }
            val param = EmployeeByShiftParam().apply {
                this.pageIndex = pageIndex
                this.quickSearch = quickSearch
                this.customParam = customParam
            }

            // If model is null, no request is made and successConsumer is never called.
            model?.async(this, apiService.getEmployeeByShift(param), object :
                ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                override fun onFail(error: String?) {
                    successConsumer.invoke(null)
                }

                override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
                    // A success response without pageData also delivers null, so it looks the same
                    // as a failure.
                    successConsumer.invoke(response?.pageData)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // This covers exceptions thrown while building or starting the request.
            successConsumer.invoke(null)
        }
    }
}
