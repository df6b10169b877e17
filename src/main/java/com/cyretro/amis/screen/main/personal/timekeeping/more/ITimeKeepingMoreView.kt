/*
 * Lets the presenter hand back the employee-break permission result. The loading-dialog calls come
 * from IBaseView.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.more

import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.timesheet.EmployeeBreakPermissionEntity

interface ITimeKeepingMoreView:IBaseView {
    fun onSuccessCheckPermissionEmployeeBreak(response: EmployeeBreakPermissionEntity?)
}
