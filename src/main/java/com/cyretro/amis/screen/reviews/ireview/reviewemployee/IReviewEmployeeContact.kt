/*
 * Defines the contract between the employee review screen and its presenter. The presenter loads
 * the review period detail and the employee review list, and reports each result back through
 * these view callbacks.
 */
package com.cyretro.amis.screen.reviews.ireview.reviewemployee

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity

interface IReviewEmployeeContact {
    interface IReviewEmployeeView : IBaseView {
        fun getEmployeeReviewsSuccess(employeeList: ArrayList<EmployeeReviewsEntity>?)
        fun onSuccessDetailReviewPeriod()
        fun getEmployeeReviewsFail()
        fun hideSwipeRefreshLayout()
    }

    interface IReviewEmployeePresenter : IBasePresenter {
        fun getEmployeeReviews()
        fun getDetailReviewPeriod()
    }
}
