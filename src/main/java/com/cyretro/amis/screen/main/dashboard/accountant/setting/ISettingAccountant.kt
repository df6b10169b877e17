/*
 * Contract between the accountant settings presenter and view: the presenter loads organizations,
 * and the view receives the list with the same isShowDialog flag.
 */
package com.cyretro.amis.screen.main.dashboard.accountant.setting

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.OrganizationEntity

import java.util.ArrayList

interface ISettingAccountant {
    interface ISettingAccountantPresenter: IBasePresenter {
        fun getOrganization(isShowDialog :Boolean = false)
    }

    interface ISettingAccountantView : IBaseView {
        /**
         * listData may be null; isShowDialog defaults to false, the same as in getOrganization.
         */
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog :Boolean = false)
    }
}
