package com.cyretro.amis.screen.reviews.ireview

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * Class Presenter của màn nhân viên đánh giá
 */
class IReviewPresenter(view: IReviewContact.IReviewView, disposable: CompositeDisposable) :
    BasePresenter<IReviewContact.IReviewView,BaseModel>(view, disposable),
    IReviewContact.IReviewPresenter {
    /**
     * Hàm createModel, truyền model instance cho BasePresenter
     */
    override fun createModel(): BaseModel {
        // A plain BaseModel is returned, so this presenter adds no data calls beyond the base.
        return BaseModel()
    }
}
