/*
 * Declares the contract between an approval review list screen and its presenter. The presenter
 * side loads reviews, acts on selected employees and tracks selection. The view side receives
 * success, failure and empty-state callbacks.
 */
package com.cyretro.amis.screen.reviews.approval.list

import android.content.Context

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IApprovalListReviewContact {
    interface IApprovalListReviewView : IBaseView {
        fun mapTextFilter()
        fun onSuccessForward()
        fun onSuccessEmployeeReview()
        fun onFailEmployeeReview()
        fun initScreenResult()
        fun showNoData()
        fun hideNoData()
    }

    interface IApprovalListReviewPresenter : IBasePresenter {
        fun getEmployeeReviews()
        fun forwardEmployees(isAll: Boolean)
        fun approvalEmployees(isAll: Boolean)
        /**
         * Unlike forward and approval, rejection takes a reason string rather than an isAll flag.
         */
        fun rejectEmployees(reason: String)
        fun getTextFilter(context: Context): String
        fun selectAll()
        fun getCountSelect(): Int
        fun unSelectAll()
        fun isSelectAll(): Boolean
    }
}
