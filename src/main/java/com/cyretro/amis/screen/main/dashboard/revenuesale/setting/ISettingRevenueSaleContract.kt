/*
 * Declares the contract for the revenue-sale settings screen. The presenter loads organization
 * lists, and the view receives every result through one callback that carries a dialog flag.
 */
package com.cyretro.amis.screen.main.dashboard.revenuesale.setting

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.OrganizationEntity

import java.util.ArrayList

interface ISettingRevenueSaleContract {
    interface ISettingRevenueSalePresenter : IBasePresenter {
        fun getOrganization(isShowDialog : Boolean = false)
        fun getOrganizationHaveBusiness(isShowDialog : Boolean = false)
    }

    interface ISettingRevenueSaleView : IBaseView {
        /**
         * A null list means the request failed, and isShowDialog defaults to false when the caller
         * leaves it out.
         */
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean = false)
    }
}
