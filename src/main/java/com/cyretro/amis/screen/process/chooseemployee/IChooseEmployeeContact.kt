/*
 * Declares the view and presenter pair for picking employees: the presenter's `getAllOU` loads
 * organization units, which arrive, possibly null, through `onSuccessAllOU`.
 */
package com.cyretro.amis.screen.process.chooseemployee

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.OrganizationEntity

interface IChooseEmployeeContact {

    interface IChooseEmployeeView : IBaseView {
        fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?)
    }

    interface IChooseEmployeePresenter : IBasePresenter {
        fun getAllOU()
    }
}
