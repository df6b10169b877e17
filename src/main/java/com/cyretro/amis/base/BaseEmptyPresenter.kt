/*
 * Supplies a presenter whose model is a plain BaseModel, for views that need no specific model.
 */
package com.cyretro.amis.base

import io.reactivex.disposables.CompositeDisposable

class BaseEmptyPresenter(view: IBaseView, disposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposable) {
    override fun createModel(): BaseModel {
        return BaseModel()
    }


}
