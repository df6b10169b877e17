/*
 * Defines the human-resource dashboard contract. The presenter loads organizations and builds
 * picker lists, and the view receives the organization result through a single callback.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

import android.content.Context

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity

interface IHumanResourceContract {
    interface IHumanResourceView : IBaseView {
        /**
         * In the presenter shown, a null listData means the request failed; isShowDialog then
         * arrives as false.
         */
        fun getOrganizationSuccess(
            listData: ArrayList<OrganizationEntity>?,
            isShowDialog: Boolean = false
        )
    }

    interface IHumanResourcePresenter : IBasePresenter {
        /**
         * Returns nothing; the outcome arrives later through getOrganizationSuccess.
         */
        fun getOrganization(isShowDialog: Boolean = false)
        fun getReportBy(context: Context, currentReportBy: ObjectPopup?): ArrayList<ObjectPopup>
        fun getReportType(
            context: Context,
            currentReportType: ObjectPopup?
        ): ArrayList<ObjectPopup>

        fun getReportingPeriod(
            context: Context,
            currentPeriod: ObjectPopup?
        ): ArrayList<ObjectPopup>

        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>

    }
}
