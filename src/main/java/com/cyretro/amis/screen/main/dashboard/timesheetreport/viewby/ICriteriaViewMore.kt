/*
 * Pairs empty view and presenter contracts for the criteria screen, adding nothing to the base
 * interfaces.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.viewby

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface ICriteriaViewMore {
    interface ICriteriaViewMoreView : IBaseView {}
    interface ICriteriaViewMorePresenter : IBasePresenter {}
}
