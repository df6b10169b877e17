/*
 * Defines the view and presenter contract for this screen, where the presenter returns its data
 * through a callback as a list of maps from review kind to periods.
 */
package com.cyretro.amis.screen.reviews.todo

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

interface ITodoReviewsContact {
    interface ITodoReviewsView : IBaseView {

    }
    interface ITodoReviewsPresenter : IBasePresenter {
        fun getAllData(callBack: (ArrayList<HashMap<EReviewPeriod, ArrayList<ReviewPeriod>>>) -> Unit)
    }
}
