/*
 * Declares the presenter contract for paging through employees that can be chosen for an approval
 * step, with results returned through a callback rather than the view.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

interface IChooseProcessApprovalPresenter : IBasePresenter {
    fun getEmployeePaging(
        excludeEmployeeId: String?,
        applicationId: Int?,
        prefix: String,
        searchKey: String,
        pageIndex: Int,
        step: Int,
        employeeId: Int,
        consumer: ((ArrayList<AttendanceEmployee>?) -> Unit)
    )
}
