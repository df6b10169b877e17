/*
 * Declares what the user's own review screen and its presenter offer each other: the presenter
 * loads one review's details, refreshes the current period and sends or drafts a review, and the
 * view is told when that refresh succeeds.
 */
package com.cyretro.amis.screen.reviews.myreview

import com.google.gson.JsonObject
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.review.addreview.ReviewDetail
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

interface IMyReviewContract {
    interface IMyReviewView : IBaseView {
        fun onSuccessDetailReviewPeriod()
    }

    interface IMyReviewPresenter : IBasePresenter {
        /**
         * The consumer receives null when the detail cannot be loaded.
         */
        fun getData(reviewPeriod: ReviewPeriod, consumer: (ReviewDetail?) -> Unit)
        fun getDetailReviewPeriod()
        fun sendOrSaveDraft(
            param: JsonObject,
            successConsumer: () -> Unit,
            failConsumer: () -> Unit
        )
    }
}
