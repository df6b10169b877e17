/*
 * Presenter for the review list, holding the item list that the fragment's adapter shows. It uses
 * a plain BaseModel.
 */
package com.cyretro.amis.screen.reviews.result.list

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import io.reactivex.disposables.CompositeDisposable

class ListResultReviewPresenter(
    view: IListResultReviewContact.IListResultReviewView,
    disposable: CompositeDisposable
) :
    BasePresenter<IListResultReviewContact.IListResultReviewView, BaseModel>(
        view,
        disposable
    ) {
    /**
     * Starts empty, and the fragment's adapter uses this same list object.
     */
    var mList: ArrayList<EmployeeReviewsEntity> = arrayListOf()
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
