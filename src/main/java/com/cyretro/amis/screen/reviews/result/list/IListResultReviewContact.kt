/*
 * Contract for the review-result list screen, pairing a view and a presenter with no extra
 * methods.
 */
package com.cyretro.amis.screen.reviews.result.list

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

/**
 * Groups the view and presenter roles for the list screen.
 */
interface IListResultReviewContact {
    interface IListResultReviewView : IBaseView
    interface IListResultReviewPresenter : IBasePresenter
}
