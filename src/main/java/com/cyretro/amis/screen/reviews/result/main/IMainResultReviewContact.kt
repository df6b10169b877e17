/*
 * Contract for the main review screen, whose presenter supplies the ordered tab kinds.
 */
package com.cyretro.amis.screen.reviews.result.main

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IMainResultReviewContact {
    interface IMainResultReviewView : IBaseView
    interface IMainResultPresenter : IBasePresenter {
        /**
         * The order of the returned list sets the order of the tabs and pages.
         */
        fun getListTab(): ArrayList<ETabMainReview>
    }
}
