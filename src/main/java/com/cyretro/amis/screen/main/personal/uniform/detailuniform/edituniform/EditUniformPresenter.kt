/*
 * Presenter for the uniform edit screen. It passes the view and disposable container to
 * BasePresenter and supplies a plain BaseModel, adding no behaviour of its own.
 */
package com.cyretro.amis.screen.main.personal.uniform.detailuniform.edituniform

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class EditUniformPresenter(view: IEditUniformContact.IEditUniformView, disposable: CompositeDisposable
) : BasePresenter<IEditUniformContact.IEditUniformView, BaseModel>
    (view, disposable), IEditUniformContact.IEditUniformPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
