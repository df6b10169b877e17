/*
 * Defines the employee-break screen contract: the presenter loads organizations, and the view
 * receives a nullable list, where null means the load failed, plus the dialog flag passed back
 * from the request.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeebreaktheday

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.timesheet.OrganizationEntityV2

interface IEmployeeBreakDayContact {
    interface IEmployeeBreakDayView : IBaseView {
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntityV2>?, isShowDialog: Boolean = false)
    }

    interface IEmployeeBreakDayPresenter : IBasePresenter {
        fun getOrganization(isShowDialog: Boolean = false)
    }
}
