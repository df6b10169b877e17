/*
 * Presenter contract for loading organizations. Results arrive through the callback as a nullable
 * list plus an isFilter flag, and isShowDialog defaults to false.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.setting

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import java.util.ArrayList

interface IInitiativeSettingPresenter : IBasePresenter {
    fun getOrganization(
        isShowDialog: Boolean = false,
        consumer: (listData: ArrayList<OrganizationEntity>?, isFilter: Boolean) -> Unit
    )
}
