package com.cyretro.amis.screen.reviews.ireview

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

/**
 * View và Presenter cho Interface của màn nhân viên đánh giá
 */
interface IReviewContact {
    /**
     * Declares no screen-specific methods; only the base view and presenter contracts apply.
     */
    interface IReviewView : IBaseView {

    }
    interface IReviewPresenter : IBasePresenter {

    }
}
