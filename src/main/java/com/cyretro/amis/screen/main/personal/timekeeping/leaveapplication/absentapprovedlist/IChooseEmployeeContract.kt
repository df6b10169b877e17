/*
 * Contract for an employee chooser. getEmployeePaging requests a page of employees filtered by a
 * search key, and the view receives the result, possibly null, through onGetEmployeeSuccess.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

interface IChooseEmployeeContract {
    interface IChooseEmployeeView: IBaseView {
        fun onGetEmployeeSuccess(data: ArrayList<AttendanceEmployee>?)
    }

    interface IChooseEmployeePresenter: IBasePresenter{
        fun getEmployeePaging(
            excludeEmployeeId: String?,
            searchKey: String,
            pageIndex: Int
        )
    }
}
