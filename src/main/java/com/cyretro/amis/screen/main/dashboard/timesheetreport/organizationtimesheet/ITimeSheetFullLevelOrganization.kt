/*
 * Groups a view contract and a presenter contract that declare nothing beyond IBaseView and
 * IBasePresenter.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.organizationtimesheet

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface ITimeSheetFullLevelOrganization {
    interface ITimeSheetFullLevelOrganizationView : IBaseView {

    }

    interface ITimeSheetFullLevelOrganizationPresenter : IBasePresenter {

    }
}
