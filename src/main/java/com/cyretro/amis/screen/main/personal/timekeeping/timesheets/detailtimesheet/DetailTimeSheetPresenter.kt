/*
 * Gives the daily timesheet detail screens a presenter that only supplies a plain BaseModel and
 * adds no requests or methods of its own.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

/** Presenter of the daily timesheet detail screens. */
class DetailTimeSheetPresenter(
    view: IDetailTimeSheetContact.IDetailTimeSheetView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IDetailTimeSheetContact.IDetailTimeSheetView, BaseModel>(view, compositeDisposable),
    IDetailTimeSheetContact.IDetailTimeSheetPresenter {
    override fun createModel(): BaseModel = BaseModel()
}
