/*
 * Defines the view–presenter contract for the organization lookup. The presenter's getOrganization
 * starts loading, and the view's getOrganizationSuccess receives the list, or null, along with the
 * isShowDialog flag passed through unchanged.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.setting

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.OrganizationEntity

interface IHumanResourceReportSetting {
    interface IHumanResourceReportSettingView : IBaseView {
        fun getOrganizationSuccess(
            listData: ArrayList<OrganizationEntity>?,
            isShowDialog: Boolean = false
        )
    }

    interface IHumanResourceReportSettingPresenter : IBasePresenter {
        fun getOrganization(isShowDialog: Boolean = false)

    }
}
