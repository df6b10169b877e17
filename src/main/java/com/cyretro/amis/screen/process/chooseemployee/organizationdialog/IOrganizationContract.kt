package com.cyretro.amis.screen.process.chooseemployee.organizationdialog

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.OrganizationEntity

/** The unit picker of the process screens and the request for every organisation unit it shows. */
interface IOrganizationContract {
    interface IOrganizationView : IBaseView {
        /** Every unit of the tenant; null or empty when none came. */
        fun onSuccessAllOU(listAllOU: ArrayList<OrganizationEntity>?)
    }

    interface IOrganizationPresenter : IBasePresenter {
        fun getAllOU()
    }
}
