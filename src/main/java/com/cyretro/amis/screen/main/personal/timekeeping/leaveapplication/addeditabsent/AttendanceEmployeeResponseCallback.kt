/*
 * Copies leave-balance figures from a list response onto the employees already attached to the
 * fragment's attendance, matching them by employeeID. Success, failure and error all hide the
 * loading dialog first.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

class AttendanceEmployeeResponseCallback(
    private val fragment: AddEditAbsentFragment
): ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
    override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
        fragment.hideDialogLoading()
        // An empty or missing page leaves the balances untouched. A non-empty page overwrites all
        // six fields on each employee, and an employee missing from the page gets nulls.
        if (!response?.pageData.isNullOrEmpty())
            fragment.mAttendance?.employeeAttendance?.forEach {
                // If the page holds duplicate ids, only the first match is used.
                val employeeBalance = response?.pageData?.firstOrNull { item ->
                    item.employeeID == it.employeeID
                }
                it.remainLeaveDay =employeeBalance?.remainLeaveDay
                it.compensationLeaveRemaining =employeeBalance?.compensationLeaveRemaining
                it.totalUseLeaveDayToMonth = employeeBalance?.totalUseLeaveDayToMonth
                it.totalUsedLeaveDay = employeeBalance?.totalUsedLeaveDay
                it.totalLeaveDay = employeeBalance?.totalLeaveDay
                it.remainLeaveDayToMonth = employeeBalance?.remainLeaveDayToMonth
            }

    }

    override fun onFail(error: String?) {
        fragment.hideDialogLoading()
    }

    override fun onError(e: Throwable) {
        fragment.hideDialogLoading()
    }

}
