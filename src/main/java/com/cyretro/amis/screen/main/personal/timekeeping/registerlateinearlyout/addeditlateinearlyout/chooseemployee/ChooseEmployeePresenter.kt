/*
 * Loads one page of employees for the late-in/early-out employee picker. It builds a JSON paging
 * request that quick-searches employee code and full name, filtered by the view's date range and
 * shift ids. The request is sent through the model, and the page data, or null on any failure,
 * goes to the caller's consumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.chooseemployee

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CustomParam2
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.QuickSearch2
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class ChooseEmployeePresenter(view: IChooseEmployeeView, compositeDisposable: CompositeDisposable) : BasePresenter<IChooseEmployeeView, BaseModel>(view,compositeDisposable), IChooseEmployeePresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }


    override fun getEmployeePaging(
        searchKey: String,
        pageIndex: Int,
        successConsumer: (ArrayList<AttendanceEmployee>?) -> Unit
    ) {
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("Columns", "")
            jsonObject.addProperty("PageIndex", pageIndex)
            // The page size is fixed at 15, and pageIndex is passed through unchanged, so the
            // caller decides which index the first page uses.
            jsonObject.addProperty("PageSize", 15)

            val quickSearch2 = QuickSearch2().apply {
                searchValue= searchKey
                // The search value is matched only against these two columns.
                columns = arrayListOf("EmployeeCode","FullName")
            }
            jsonObject.add("QuickSearch", Gson().toJsonTree(quickSearch2))

            val customParam2 = CustomParam2().apply {
                // These filters are read from the view at call time, so the view must already hold
                // the dates and shift ids before a page is requested.
                fromDate= view.getLateInEarlyOutFromDate()
                toDate= view.getLateInEarlyOutToDate()
                workingShiftIDs= view.getWorkingShiftIDs()
                employeeIDs= ""
            }
            jsonObject.add("CustomParam", Gson().toJsonTree(customParam2))
            // model is nullable; if it is null, no request is sent and successConsumer is never
            // called.
            model?.async(this, apiService.getShiftplanEmployee(jsonObject),object : ICallbackResponse<BaseListResponse<AttendanceEmployee>>{
                override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
                    successConsumer(response?.pageData)
                }

                // A failed call, a caught exception and a successful response without page data
                // all reach the consumer as null.
                override fun onFail(error: String?) {
                    successConsumer(null)
                }
            })

        }catch (ex:Exception){
            MISACommon.handleException(ex)
            successConsumer(null)
        }

    }
}
