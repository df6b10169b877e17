/*
 * Presenter for the add/edit work recommendation screen. It hands its view and disposable
 * container to BasePresenter, supplies a plain BaseModel, and adds no calls of its own.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class AddEditRecommendedWorkPresenter(view: IAddEditRecommendedWorkContact.IAddEditRecommendedWorkView, disposable: CompositeDisposable) :
    BasePresenter<IAddEditRecommendedWorkContact.IAddEditRecommendedWorkView, BaseModel>(view, disposable),
    IAddEditRecommendedWorkContact.IAddEditRecommendedWorkPresenter {
    /**
     * Builds a new BaseModel on each call, so the model holds no state specific to this screen.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
