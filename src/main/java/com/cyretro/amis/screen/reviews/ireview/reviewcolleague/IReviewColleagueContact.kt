/*
 * Contract between the colleague-review screen and its presenter: the presenter exposes one fetch
 * call, and the view receives the fetched list, a failure signal, or a request to stop
 * swipe-refresh.
 */
package com.cyretro.amis.screen.reviews.ireview.reviewcolleague

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity

interface IReviewColleagueContact {
    interface IReviewColleaguePresenter : IBasePresenter{
        fun getColleagueReviews()
    }

    interface IReviewColleagueView : IBaseView{
        fun getColleagueReviewsSuccess(pageData: ArrayList<EmployeeReviewsEntity>?)

        fun getColleagueReviewsFail()

        fun hideSwipeRefreshLayout()

    }
}
