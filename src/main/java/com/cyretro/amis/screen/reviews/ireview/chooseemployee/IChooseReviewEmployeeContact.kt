package com.cyretro.amis.screen.reviews.ireview.chooseemployee

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IChooseReviewEmployeeContact {
    interface IChooseEmployeeView : IBaseView {
        fun onSuccessEmployees()
        fun showNoData()
        fun hideNoData()
    }
    interface IChooseEmployeePresenter : IBasePresenter {
        /**
         * Loads the page pageIndex of the employees matching search (all of them when it is null
         * or empty).
         */
        fun getEmployees(search: String? = null)
    }
}
