/*
 * Presenter for the data list review screen that adds no behaviour to BasePresenter. Its only
 * override supplies a plain BaseModel.
 */
package com.cyretro.amis.screen.reviews.common

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class DataListReviewPresenter(view : IDataListReviewContract.IDataListReviewView,disposable: CompositeDisposable) :
    BasePresenter<IDataListReviewContract.IDataListReviewView, BaseModel>(view,disposable),
    IDataListReviewContract.IDataListReviewPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
