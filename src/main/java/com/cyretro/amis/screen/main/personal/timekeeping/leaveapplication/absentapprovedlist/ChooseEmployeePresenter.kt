/*
 * Loads one page of employees that match a search key and passes the list to the view. The search
 * columns depend on MISACommon.isMisa(): when it is true, office email is searched as well;
 * otherwise, the excluded employee ID is sent as an EmployeeNotIn custom parameter. The request
 * goes through model.async, and both outcomes report through onGetEmployeeSuccess, which receives
 * null on failure.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.EmployeePagingParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.QuickSearch
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class ChooseEmployeePresenter(
    view: IChooseEmployeeContract.IChooseEmployeeView,
    disposable: CompositeDisposable,
) : BasePresenter<IChooseEmployeeContract.IChooseEmployeeView, BaseModel>(view, disposable),
    IChooseEmployeeContract.IChooseEmployeePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * excludeEmployeeId is used only in the non-isMisa branch; in that branch, a null value is
     * still added as the EmployeeNotIn property.
     */
    override fun getEmployeePaging(excludeEmployeeId: String?, searchKey: String, pageIndex: Int) {
        try {
            val param = EmployeePagingParam()
            val search = QuickSearch()
            if(MISACommon.isMisa()) {
                search.columns =
                    arrayListOf("EmployeeName", "JobPositionName", "EmployeeCode", "OfficeEmail")
                param.quickSearch = search
            }else{
                search.columns = arrayListOf("EmployeeName", "JobPositionName", "EmployeeCode")
                param.quickSearch = search
                val customParam = JsonObject()
                customParam.addProperty(
                    "EmployeeNotIn",
                    excludeEmployeeId
                )
                param.customParam = customParam
            }

            // The search value and page index are set after the branch, so they apply in both
            // cases.
            search.searchValue = searchKey
            param.quickSearch = search
            param.pageIndex = pageIndex
            // If model is null, no request is sent and the view gets no callback.
            model?.async(this, apiService.getEmployeeAttendancePaging(param),
                object : ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                    override fun onFail(error: String?) {
                        // A failure reports null, which is the same value the view gets from a
                        // response without pageData, so the view cannot tell the two apart.
                        view.onGetEmployeeSuccess(null)
                    }

                    override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
                        view.onGetEmployeeSuccess(response?.pageData)
                    }
                })
        } catch (e: java.lang.Exception) {
            // An exception while building or sending the request is handled here, and the view
            // gets no callback.
            MISACommon.handleException(e)
        }
    }
}
