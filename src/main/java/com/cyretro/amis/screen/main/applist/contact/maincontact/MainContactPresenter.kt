/*
 * Presenter for the contacts screen that adds no behaviour beyond BasePresenter. It passes on the
 * view and disposable and supplies a plain BaseModel.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class MainContactPresenter(
    view: IMainContactContract.IMainContactView,
    disposable: CompositeDisposable
) : BasePresenter<IMainContactContract.IMainContactView, BaseModel>(view, disposable),
    IMainContactContract.IMainContactPresenter {
    /**
     * Returns a fresh BaseModel on every call.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
