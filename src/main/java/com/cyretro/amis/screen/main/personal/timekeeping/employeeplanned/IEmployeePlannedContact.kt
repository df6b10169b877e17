package com.cyretro.amis.screen.main.personal.timekeeping.employeeplanned

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.timesheet.PageData

import java.util.Date

interface IEmployeePlannedContact {
    /**
     * pageIndex starts at 1; organizationUnitID may be null and goes into the request unchanged.
     */
    interface IEmployeePlannedPresenter : IBasePresenter{
        /*
        * Lay danh sach nv di lam trong ngay
        * **/
        fun getEmployeeBreakTheDay(pageIndex: Int, toDate: Date, organizationUnitID: Int?)

    }

    interface IEmployeePlannedView : IBaseView{
        /**
         * Lay danh sach nv di lam trong ngay thanh cong
         * */
        fun onSuccessEmployeeBreakTheDay(response: ArrayList<PageData>?)

    }
}
