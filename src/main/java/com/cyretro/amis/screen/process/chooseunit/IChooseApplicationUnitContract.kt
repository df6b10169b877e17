/*
 * Declares the calls between the choose-unit screen and its presenter: the presenter loads units
 * by type, and the view receives the resulting list.
 */
package com.cyretro.amis.screen.process.chooseunit

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.OrganizationEntity

import java.util.ArrayList

interface IChooseApplicationUnitContract {
    interface Presenter: IBasePresenter {
        fun getOUByOrganizationUnitType(organizationUnitTypeId: Int)
    }

    interface View: IBaseView {
        fun onSuccessAllOU(response: ArrayList<OrganizationEntity>?) {}
    }
}
