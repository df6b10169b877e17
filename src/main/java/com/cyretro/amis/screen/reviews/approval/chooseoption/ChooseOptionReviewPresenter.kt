/*
 * Presenter for the option picker. It hands the view and the fragment's composite disposable to
 * BasePresenter and supplies a plain BaseModel, adding no logic of its own.
 */
package com.cyretro.amis.screen.reviews.approval.chooseoption

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class ChooseOptionReviewPresenter(
    view: IChooseOptionReviewContact.IChooseOptionReviewView,
    disposable: CompositeDisposable
) : BasePresenter<IChooseOptionReviewContact.IChooseOptionReviewView, BaseModel>(view, disposable) {
    override fun createModel(): BaseModel {
       return  BaseModel()
    }

}
