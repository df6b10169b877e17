/*
 * Presenter for the back-step screen that adds no logic: it hands the view and the fragment's
 * CompositeDisposable to BasePresenter and supplies a plain BaseModel as its model.
 */
package com.cyretro.amis.screen.process.addprocess.backstep

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class BackStepProcessPresenter(
    view: IBackStepProcessContact.IBackStepProcessView,
    disposable: CompositeDisposable
) : BasePresenter<IBackStepProcessContact.IBackStepProcessView, BaseModel>(view, disposable),
    IBackStepProcessContact.IBackStepProcessPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
