/*
 * Sets out what the recent contacts screen and its presenter must provide: getRecentContact takes
 * no paging or search arguments, and the view receives a list that may be null.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.recents

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.EmployeeEntity

interface IRecentContactContract {
    interface IRecentContactView : IBaseView {
        fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?)
    }

    interface IRecentContactPresenter : IBasePresenter {
        fun getRecentContact()
    }
}
