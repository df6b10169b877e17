/*
 * Declares the view and presenter contracts for the payroll report settings screen: the presenter
 * loads organization units and builds time options, and the view receives the units through a
 * single callback.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.setting

import android.content.Context

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

interface ISettingPayrollReport {
    interface ISettingPayrollReportView : IBaseView {
        /**
         * Called with whatever list the request returns, which may be null, or with an empty list
         * when it fails.
         */
        fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?)
    }

    interface ISettingPayrollReportPresenter : IBasePresenter {
        fun getOrganizationUnit()
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>
    }
}
