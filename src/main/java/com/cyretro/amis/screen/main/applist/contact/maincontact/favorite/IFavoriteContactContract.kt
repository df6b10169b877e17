/*
 * Sets out what the favorite contacts screen and its presenter must provide: the presenter loads a
 * page by index and search value, and the view receives the employees.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.favorite

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.EmployeeEntity

interface IFavoriteContactContract {
    interface IFavoriteContactView : IBaseView {
        fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?)
    }

    interface IFavoriteContactPresenter : IBasePresenter {
        fun getFavoriteContact(pageIndex : Int,searchValue: String)
    }
}
