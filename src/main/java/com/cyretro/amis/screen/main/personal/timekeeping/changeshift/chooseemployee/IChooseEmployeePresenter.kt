/*
 * Declares the presenter call the choose-employee screen uses to load one page of attendance
 * employees filtered by a search key.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.chooseemployee

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import java.util.ArrayList

interface IChooseEmployeePresenter : IBasePresenter {
    /**
     * Results arrive asynchronously through successConsumer, whose list may be null.
     */
    fun getEmployeePaging(
        excludeEmployeeId: String?, chooseEmployeeType: Int,
        searchKey: String, pageIndex: Int, successConsumer: (ArrayList<AttendanceEmployee>?) -> Unit
    )
}
