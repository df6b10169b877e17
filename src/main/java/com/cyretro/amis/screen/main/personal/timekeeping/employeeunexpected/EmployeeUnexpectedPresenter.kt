/*
 * Turns a single date into a 24-hour UTC window, puts it together with the unit, type 1 and paging
 * (50 rows per page) in a BaseParamCAB, and sends it through model.async to
 * getEmployeeBreakTheDay. The callbacks pass the outcome back to the view. A success delivers the
 * pageData list, while onError and the String onFail deliver null, so the fragment clears its load
 * gate and stops paging. The loading dialog is hidden in onFinish and in both onFail overloads.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeeunexpected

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

class EmployeeUnexpectedPresenter (view: IEmployeeUnexpectedContact.IEmployeeUnexpectedView,
                                   compositeDisposable: CompositeDisposable):
    BasePresenter<IEmployeeUnexpectedContact.IEmployeeUnexpectedView,BaseModel>(view,compositeDisposable),
    IEmployeeUnexpectedContact.IEmployeeUnexpectedPresenter{
    override fun createModel(): BaseModel = BaseModel()

    override fun getEmployeeUnexpectedTheDay(pageIndex: Int, toDate: Date, organizationUnitID: Int?) {
        try {
            // Example: for a toDate on day D, this becomes D at 16:59:59.999Z, and the day-before
            // value becomes D-1 at 17:00:00.000Z, which spans one day less a millisecond.
            var filteredFromDate =
                DateTimeUtil.convertDateToString(toDate, "yyyy-MM-dd")?.let { StringBuilder(it) }

            var subFilteredDate = DateTimeUtil.convertStringToCalendar(
                DateTimeUtil.convertDateToString(toDate, "yyyy-MM-dd"))
            // Calendar handles month and year rollover when it subtracts the day.
            subFilteredDate?.add(Calendar.DATE, -1)
            var filteredEndDate =
                DateTimeUtil.convertDateToString(subFilteredDate?.time, "yyyy-MM-dd")?.let { StringBuilder(it) }

            filteredFromDate?.append("T16:59:59.999Z")
            filteredEndDate?.append("T17:00:00.000Z")

            val baseParamCAB = BaseParamCAB(
                customParam = CustomParamCAB(
                    toDate = filteredEndDate.toString(),
                    fromDate = filteredFromDate.toString(),
                    organizationUnitID = organizationUnitID,
                    type = 1
                ), pageIndex = pageIndex, pageSize = 50
            )

            model?.async(this, apiService.getEmployeeBreakTheDay(baseParamCAB), object :
                ICallbackResponse<BaseListResponse<PageData>> {
                override fun onSuccess(response: BaseListResponse<PageData>?) {
                    view.showDialogLoading()
                    view.onSuccessEmployeeUnexpectedTheDay(response?.pageData)

                }

                // Unlike the String overload, this one only hides the dialog and passes nothing to
                // the view.
                override fun onFail(error: Int) {
                    view.hideDialogLoading()

                }

                // A failed page reaches the view as a null list, which ends its loading state.
                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    view.onSuccessEmployeeUnexpectedTheDay(null)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()

                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onSuccessEmployeeUnexpectedTheDay(null)
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
