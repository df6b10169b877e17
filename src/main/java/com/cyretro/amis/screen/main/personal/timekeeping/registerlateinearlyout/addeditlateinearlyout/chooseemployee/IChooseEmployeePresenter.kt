/*
 * Contract for fetching employees one page at a time. The implementation calls successConsumer
 * with the page's list, or with null when the page can't be loaded.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.chooseemployee

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee

import java.util.ArrayList

interface IChooseEmployeePresenter : IBasePresenter {
    fun getEmployeePaging(
        searchKey: String,
        pageIndex: Int,
        successConsumer: (ArrayList<AttendanceEmployee>?) -> Unit
    )
}
