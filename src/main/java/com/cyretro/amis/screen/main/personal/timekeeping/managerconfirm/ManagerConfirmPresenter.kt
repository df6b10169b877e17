/*
 * Presenter for the manager confirm screen, built by the fragment with its view and disposable
 * set; beyond that, it only creates a plain BaseModel.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.managerconfirm

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class ManagerConfirmPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IManagerConfirmPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
