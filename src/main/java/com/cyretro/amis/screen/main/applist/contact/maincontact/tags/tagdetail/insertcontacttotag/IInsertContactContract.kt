/*
 * Defines the view and presenter contract for adding employees to a tag. The presenter loads
 * employee pages, loads organizations and submits the chosen employees. The view receives each
 * result through the matching success or failure callback.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity

interface IInsertContactContract {
    interface IInsertContactView : IBaseView {
        /**
         * The success callbacks take nullable lists, so implementers must handle null as well as
         * empty.
         */
        fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?)
        fun onAddEmployeeSuccess()
        fun onAddEmployeeFail()
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?)
    }

    interface IInsertContactPresenter : IBasePresenter {
        fun getEmployee(pageIndex: Int, listID: String, searchValue: String)
        fun insertEmployeeWithTag(list: List<InsertEmployeeToTagEntity>)
        fun getOrganization()
    }
}
