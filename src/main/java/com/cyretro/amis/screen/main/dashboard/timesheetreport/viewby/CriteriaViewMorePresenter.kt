/*
 * Gives the criteria screen a presenter built on a plain BaseModel and the passed view and
 * disposable, adding no methods of its own.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.viewby

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class CriteriaViewMorePresenter(
    view: ICriteriaViewMore.ICriteriaViewMoreView,
    disposable: CompositeDisposable
) :
    BasePresenter<ICriteriaViewMore.ICriteriaViewMoreView, BaseModel>(view, disposable),
    ICriteriaViewMore.ICriteriaViewMorePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
