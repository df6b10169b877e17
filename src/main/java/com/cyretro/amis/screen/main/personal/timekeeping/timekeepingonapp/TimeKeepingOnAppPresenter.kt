/*
 * Presenter for the on-app timekeeping screen; it adds no logic of its own and only supplies a new
 * plain BaseModel to BasePresenter.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class TimeKeepingOnAppPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), ITimeKeepingOnAppPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
