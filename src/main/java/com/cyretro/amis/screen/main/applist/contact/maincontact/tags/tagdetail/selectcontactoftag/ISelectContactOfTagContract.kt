/*
 * Declares the contract for a tag's contact-selection screen: the presenter loads a tag's
 * employees by page and search text and removes chosen employees, and the view receives each
 * result through its two callbacks.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.EmployeeEntity

interface ISelectContactOfTagContract {
    interface ITagDetailPresenter : IBasePresenter {
        fun getEmployeeByTag(id: Int, pageIndex: Int, searchValue: String)
        fun removeEmployees(tagID: Int, listEmployee: ArrayList<EmployeeEntity>)
    }

    interface ITagDetailContactView : IBaseView {
        fun getEmployeeSuccess(listData: ArrayList<EmployeeEntity>?)
        fun removeEmployeeDone(isSuccess: Boolean)
    }
}
