/*
 * Presenter for the choose-step screen with no logic of its own: it passes the view and disposable
 * to BasePresenter and returns a new BaseModel.
 */
package com.cyretro.amis.screen.process.addprocess.choosestep

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class ChooseStepPresenter(
    view: IChooseStepContact.IChooseStepView,
    disposable: CompositeDisposable
) : BasePresenter<IChooseStepContact.IChooseStepView, BaseModel>(view, disposable),
    IChooseStepContact.IChooseStepPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
