/*
 * Change-shift presenter that only gives BasePresenter a plain BaseModel and implements
 * IChangeShiftPresenter, which declares nothing of its own.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class ChangeShiftPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IChangeShiftPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }


}
