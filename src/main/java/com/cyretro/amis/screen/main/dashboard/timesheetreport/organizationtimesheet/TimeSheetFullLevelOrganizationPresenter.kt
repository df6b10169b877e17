/*
 * Presenter for the organization picker that adds nothing beyond its base class except supplying a
 * plain BaseModel as the model.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.organizationtimesheet

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class TimeSheetFullLevelOrganizationPresenter(
    view: ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationView,
    disposable: CompositeDisposable
) :
    BasePresenter<ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationView, BaseModel>(view, disposable),
    ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationPresenter{
    /**
     * Returns a new BaseModel on each call.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
