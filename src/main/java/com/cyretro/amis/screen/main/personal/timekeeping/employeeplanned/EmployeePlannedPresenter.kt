/*
 * Fetches one page of PageData rows for a day and hands the result to the view.
 * getEmployeeBreakTheDay builds a 24-hour UTC window that ends on the given day. It adds status 0,
 * the unit ID, the page number and a page size of 50, then runs the call through the model's async
 * helper. Success, string failures and errors all pass a list or null to
 * onSuccessEmployeeBreakTheDay.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeeplanned

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.PageData
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar
import java.util.Date

class EmployeePlannedPresenter (view: IEmployeePlannedContact.IEmployeePlannedView,
                                compositeDisposable: CompositeDisposable
) : BasePresenter<IEmployeePlannedContact.IEmployeePlannedView,
        BaseModel>(view, compositeDisposable), IEmployeePlannedContact.IEmployeePlannedPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeeBreakTheDay(pageIndex: Int, toDate: Date, organizationUnitID: Int?) {
        try {
            // The given day, formatted as yyyy-MM-dd, becomes the end of the window at
            // T16:59:59.999Z.
            val builderFromTime: StringBuilder? = DateTimeUtil.convertDateToString(toDate,"yyyy-MM-dd")?.let { StringBuilder(it) }
            // The same date string is parsed into a Calendar and moved back one day to give the
            // window start at T17:00:00.000Z. For day D, the window runs from D-1 17:00:00.000Z to
            // D 16:59:59.999Z.
            val builderToTime: StringBuilder? = DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToCalendar(DateTimeUtil.convertDateToString(toDate,"yyyy-MM-dd")).apply { this?.add(Calendar.DATE, -1) }?.time,"yyyy-MM-dd")?.let { StringBuilder(it) }
            builderFromTime?.append("T16:59:59.999Z")
            builderToTime?.append("T17:00:00.000Z")

            // The start of the window goes into fromTime and the end into toTime. pageSize 50
            // matches the fragment's full-page check.
            var param = BaseParamCAB(CustomParamCAB(fromTime = builderToTime.toString(),toTime = builderFromTime.toString(), status = 0, organizationUnitID = organizationUnitID), pageIndex = pageIndex, pageSize = 50)
            model?.async(this, apiService.getEmployeeBreakTheDay(param), object :
                ICallbackResponse<BaseListResponse<PageData>> {
                override fun onSuccess(response: BaseListResponse<PageData>?) {
                    view.showDialogLoading()
                    // A missing body reaches the view as null, and the fragment treats that like
                    // an empty page.
                    view.onSuccessEmployeeBreakTheDay(response?.pageData)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    // Sending null lets the fragment hide its shimmer and clear its load-more
                    // state.
                    view.onSuccessEmployeeBreakTheDay(null)
                }

                override fun onFail(error: Int) {
                    view.hideDialogLoading()
                }

                // A failed page reaches the view as a null list, which ends its loading state.
                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    view.onSuccessEmployeeBreakTheDay(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
