/*
 * Sets out the contract between the timesheet report settings screen and its presenter.
 * Organization units are loaded asynchronously and pushed back to the view, while time filter
 * options are returned directly.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

interface ISettingTimeSheetReport {

    interface ISettingTimeSheetReportPresenter : IBasePresenter {
        fun getOrganizationUnit()
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>

    }

    interface ISettingTimeSheetReportView : IBaseView {
        /**
         * Called on both outcomes: a failed request passes an empty list, and a successful one may
         * pass null.
         */
        fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?)
    }
}
