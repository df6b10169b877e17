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
         * A null or empty search continues paging; any other text restarts from page one.
         */
        fun getEmployees(search: String? = null)
    }
}
