/*
 * Presenter for the public-details tab. It binds the view and the disposable container to the base
 * presenter and supplies a plain BaseModel as its model.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.tabpublicdetails

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class TabPublicDetailsPresenter(
    view: ITabPublicDetailsContact.ITabPublicDetailsView,
    disposable: CompositeDisposable
) : BasePresenter<ITabPublicDetailsContact.ITabPublicDetailsView, BaseModel>(view, disposable),
    ITabPublicDetailsContact.ITabPublicDetailsPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
