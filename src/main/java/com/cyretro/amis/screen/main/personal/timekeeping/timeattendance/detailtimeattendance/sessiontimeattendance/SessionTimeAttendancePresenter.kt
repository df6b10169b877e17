/*
 * Presenter for the session time attendance screen; it declares no calls of its own, and the
 * fragment edits its rows directly.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

/***
 * Presenter of the session time attendance screen
 */
class SessionTimeAttendancePresenter(
    view: ISessionTimeAttendanceContact.ISessionTimeAttendanceView,
    disposable: CompositeDisposable
) : BasePresenter<ISessionTimeAttendanceContact.ISessionTimeAttendanceView, BaseModel>(
    view,
    disposable
), ISessionTimeAttendanceContact.ISessionTimeAttendancePresenter {

    /**
     * Supplies a plain BaseModel as the model the base presenter holds.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }


}
