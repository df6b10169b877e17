/*
 * Declares the paged employee lookup the fragment calls: a search key, page number, start date and
 * shift id go in, and the page arrives through successConsumer, possibly null.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.changeemployee

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

interface IChooseChangeEmployeePresenter:IBasePresenter {
    /**
     * Lấy danh sách nhân viên theo trang
     */
    fun getEmployeePaging(
        searchKey: String,
        pageIndex: Int,
        fromDate: String,
        workingShiftId: Int,
        successConsumer: (listEmployee: ArrayList<AttendanceEmployee>?) -> Unit
    )
}
