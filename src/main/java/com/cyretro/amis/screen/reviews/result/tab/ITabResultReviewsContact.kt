/*
 * Contract between the review-result tab screen and its presenter: the presenter loads the period
 * list for a tab and reports back through the two view callbacks.
 */
package com.cyretro.amis.screen.reviews.result.tab

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.screen.reviews.result.main.ETabMainReview

interface ITabResultReviewsContact {
    interface IResultReviewsView: IBaseView {
        fun onSuccessListResult()
        fun onFailListResult()
    }

    interface IResultReviewsPresenter: IBasePresenter {
        fun getListResult(eTabMainReview: ETabMainReview?)
        fun getTypeResult(eTabMainReview: ETabMainReview?): Int
    }
}
