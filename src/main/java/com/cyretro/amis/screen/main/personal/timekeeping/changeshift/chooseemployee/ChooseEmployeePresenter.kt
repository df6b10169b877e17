/*
 * Fetches one page of employees for a chooser screen, building one of three request shapes
 * depending on chooseEmployeeType: a JSON body for change-shift lookups, a JSON body for
 * attendance lookups, or an EmployeePagingParam for every other type. Each branch reads its filter
 * values from the view, starts the call through model?.async and reports back only through
 * successConsumer. That consumer gets the page data on success and null on failure or on an
 * exception caught here. Callers page through results by passing a new pageIndex with the same
 * filters.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.chooseemployee

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CustomParam2
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.EmployeePagingParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.QuickSearch
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.QuickSearch2
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.changeemployee.IChooseEmployeeView
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class ChooseEmployeePresenter
constructor(view: IChooseEmployeeView, compositeDisposable: CompositeDisposable)
    : BasePresenter<IChooseEmployeeView, BaseModel>(view, compositeDisposable), IChooseEmployeePresenter {

    // The BaseModel made here provides the async helper that all three branches use to run their
    // requests.
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    // Returns nothing; the result comes only through successConsumer. Null means the call failed,
    // an exception was caught, or the response carried no pageData. excludeEmployeeId is read only
    // by the non-MISA path of the last branch.
    override fun getEmployeePaging(
        excludeEmployeeId: String?,
        chooseEmployeeType: Int,
        searchKey: String,
        pageIndex: Int,
        successConsumer: (ArrayList<AttendanceEmployee>?) -> Unit
    ) {
        try {
            if (chooseEmployeeType == EChooseEmployee.CHANGE_SHIFT_EMPLOYEE) {
                val requestBody = JsonObject()
                requestBody.addProperty("Columns", "")
                requestBody.addProperty("PageIndex", pageIndex)
                // The page size is fixed at 50 in both JSON branches, while the last branch sets
                // no page size of its own.
                requestBody.addProperty("PageSize", 50)
                val quickSearch = QuickSearch2()
                quickSearch.searchValue = searchKey
                quickSearch.columns = arrayListOf(
                        "EmployeeCode",
                        "FullName"
                )
                // toJsonTree nests QuickSearch2 as a JSON object inside the body rather than as an
                // encoded string.
                requestBody.add("QuickSearch", Gson().toJsonTree(quickSearch))
                val customParam = CustomParam2()
                customParam.fromDate = view.getChangeShiftFromDate()
                customParam.toDate = view.getChangeShiftFromDate()
                customParam.workingShiftID = view.getWorkingShiftID()
                // If the cached user or its userInfo is null, the safe-call chain yields null and
                // toString() turns it into the text "null", not an empty value.
                customParam.employeeIDs = AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID.toString()
                requestBody.add("CustomParam", Gson().toJsonTree(customParam))
                // If model is null, no request starts and successConsumer is never called, so the
                // caller gets no answer at all.
                model?.async(this, apiService.getEmployeeShiftplan(requestBody),
                        object : ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                            override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
                                successConsumer(response?.pageData)
                            }

                            override fun onFail(error: String?) {
                                successConsumer(null)
                            }
                        })
            } else if (chooseEmployeeType == EChooseEmployee.ATTENDANCE_EMPLOYEE) {
                val requestBody = JsonObject()
                requestBody.addProperty("Columns", "")
                requestBody.addProperty("PageIndex", pageIndex)
                requestBody.addProperty("PageSize", 50)
                val quickSearch = QuickSearch2()
                quickSearch.searchValue = searchKey
                quickSearch.columns = arrayListOf(
                        "EmployeeCode",
                        "FullName"
                )
                requestBody.add("QuickSearch", Gson().toJsonTree(quickSearch))
                val customParam2 = CustomParam2()
                customParam2.attendanceTypeID = view.getAttendanceTypeId()
                customParam2.fromDate = view.getAttendanceFromDate()
                customParam2.toDate = view.getAttendanceToDate()
                customParam2.workingShiftID = view.getWorkingShiftID()
                customParam2.employeeIDs = ""
                customParam2.employeeFilter = ""
                // The year comes from the attendance from-date. If conversion gives a null
                // Calendar, year stays null and is sent that way.
                val c: Calendar? = DateTimeUtil.convertStringToCalendar(view.getAttendanceFromDate())
                customParam2.year = c?.get(Calendar.YEAR)
                requestBody.add("CustomParam", Gson().toJsonTree(customParam2))
                model?.async(this, apiService.getEmployeeAttendance(requestBody),
                        object : ICallbackResponse<BaseListResponse<AttendanceEmployee?>> {
                            override fun onSuccess(response: BaseListResponse<AttendanceEmployee?>?) {
                                // Null entries are dropped and the rest copied into an ArrayList
                                // to match the consumer's type. For example, a page of [A, null,
                                // B] becomes [A, B]. A missing pageData still gives null.
                                successConsumer(response?.pageData?.filterNotNull()?.let { ArrayList(it) })
                            }

                            // Only this branch overrides onError, mapping a thrown error to a null
                            // result just like onFail.
                            override fun onError(e: Throwable) {
                                successConsumer(null)
                            }

                            override fun onFail(error: String?) {
                                successConsumer(null)
                            }
                        })
            } else {
                val param = EmployeePagingParam()
                // The MISA path also searches OfficeMail and sends no customParam. The other path
                // adds EmployeeNotIn, which Gson writes as JSON null when excludeEmployeeId is
                // null.
                if (MISACommon.isMisa()) {
                    param.quickSearch = QuickSearch()
                    param.quickSearch!!.columns = arrayListOf(
                            "EmployeeName",
                            "JobPositionName",
                            "EmployeeCode",
                            "OfficeMail"
                    )
                } else {
                    param.quickSearch = QuickSearch()
                    param.quickSearch!!.columns = arrayListOf(
                            "EmployeeName",
                            "JobPositionName",
                            "EmployeeCode"
                    )
                    val customParam = JsonObject().apply {
                        addProperty("EmployeeNotIn", excludeEmployeeId)
                    }
                    param.customParam = customParam
                }
                // quickSearch was assigned in both paths above, so this non-null assertion holds.
                param.quickSearch!!.searchValue = searchKey
                param.pageIndex = pageIndex
                model?.async(this, apiService.getEmployeeAttendancePaging(param), object : ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                    override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
                        successConsumer(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        successConsumer(null)
                    }
                })
            }
        } catch (e: Exception) {
            // Any exception thrown while building or starting a request is passed to
            // handleException, and the caller still gets a null result instead of waiting with no
            // answer.
            MISACommon.handleException(e)
            successConsumer(null)
        }
    }
}
