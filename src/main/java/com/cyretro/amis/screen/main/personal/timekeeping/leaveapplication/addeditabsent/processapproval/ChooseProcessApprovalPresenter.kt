/*
 * Loads one page of employees that can be chosen for an approval step and hands the list, or null,
 * to a callback. getEmployeePaging fills an ApprovalProcessParam with the search text, page index,
 * step, employee id and application id. It then picks a Base64 filter string based on
 * MISACommon.isMisa() and the excluded ids. The request goes out through model.async with
 * apiService.getProcessApprovalEmployee under the given prefix. Success passes pageData on to the
 * consumer, while a failed call or a thrown exception passes null.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval

import android.util.Base64
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ApprovalProcessParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CustomParam3
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.QuickSearch3
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

/**
 * The presenter never calls back into its view; every result goes through the consumer lambda that
 * each call passes in.
 */
class ChooseProcessApprovalPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    IChooseProcessApprovalPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeePaging(
        excludeEmployeeId: String?,
        applicationId: Int?,
        prefix: String,
        searchKey: String,
        pageIndex: Int,
        step: Int,
        employeeId: Int,
        consumer: ((ArrayList<AttendanceEmployee>?) -> Unit)
    ) {
        try {
            // This default filter is already Base64 text and is sent unchanged whenever no
            // exclusion filter is built below.
            val oldCustomFilter =
                "W1snRW1wbG95ZWVTdGF0dXNJRCcsICc8PicsICcyJyBdXQ=="
            var customFilter = oldCustomFilter
            val params = ApprovalProcessParam()
            // Inside run and apply, a bare name such as pageIndex or step resolves to the function
            // argument, so the this-qualified side is needed to reach the param's own field.
            params.run {
                quickSearch = QuickSearch3().apply {
                    this.searchValue = searchKey
                }
                this.pageIndex = pageIndex
                customParam = CustomParam3().apply {
                    this.step = step
                    this.employeeID = employeeId
                    this.applicationID = applicationId
                }
                // In this branch requestType is set only when the prefix is "Attendance" and is
                // null for any other prefix, and the default filter is kept.
                if (MISACommon.isMisa()) {
                    params.customParam?.run {
                        requestType = if (prefix == "Attendance") {
                            EnumTimeKeepingType.LEAVE_APPLICATION.type
                        } else null
                    }
                    customFilter = oldCustomFilter

                } else {
                    val ids = excludeEmployeeId
                    // The exclusion filter is built only when excludeEmployeeId has content, and
                    // the ids string goes in verbatim as one value. For example, "5" yields
                    // [["EmployeeStatusID","<>","2"],"AND",["EmployeeID","notin","5"],"AND",["IsDeleted","<>","1"]]
                    // before encoding, and the newlines that Base64.DEFAULT inserts are then
                    // stripped.
                    if (ids.isNullOrEmptyOrBlankValue().not()) {
                        // Filter out the given employees as well as status 2 and deleted ones
                        customFilter = Base64.encodeToString(
                            ("[" + "[" + "\"EmployeeStatusID\"," + "\"<>\"," + "\"2\"" + "]," + "\"AND\"," + "[" + "\"EmployeeID\"," + "\"notin\"," + "\"${ids}\"" + "]," + "\"AND\"," + "[" + "\"IsDeleted\"," + "\"<>\"," + "\"1\"" + "]" + "]").toByteArray(Charsets.UTF_8),
                            Base64.DEFAULT
                        ).replace("\n", "")
                    }

                }
            }
            // This is assigned after run, so whichever filter the branches settled on, or the
            // default, is what gets sent.
            params.customFilter = customFilter
            // If model is null, no request is made and the consumer is not called.
            model?.async(this, apiService.getProcessApprovalEmployee(params, prefix),
                object : ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                    override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
                        // A null response and a null pageData both reach the consumer as null.
                        consumer.invoke(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        // The error text is dropped, so the caller sees the same null as for an
                        // empty response body.
                        consumer.invoke(null)
                    }
                })
        } catch (e: Exception) {
            // Failures while building params or starting the request are also reported to the
            // consumer as null.
            MISACommon.handleException(e)
            consumer.invoke(null)
        }
    }
}
