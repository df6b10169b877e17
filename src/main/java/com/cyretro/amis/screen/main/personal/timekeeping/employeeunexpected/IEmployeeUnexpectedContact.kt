/*
 * Contract between the fragment and the presenter: the presenter fetches one page for a day and
 * unit, and the view receives that page's list, or null when the request failed.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeeunexpected

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.timesheet.PageData
import java.util.Date

interface IEmployeeUnexpectedContact {
    interface IEmployeeUnexpectedView:IBaseView{
        fun onSuccessEmployeeUnexpectedTheDay(response: ArrayList<PageData>?)
    }
    interface IEmployeeUnexpectedPresenter:IBasePresenter{
        fun getEmployeeUnexpectedTheDay(pageIndex: Int, toDate: Date, organizationUnitID: Int?)
    }
}
