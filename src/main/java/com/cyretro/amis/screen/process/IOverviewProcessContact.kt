package com.cyretro.amis.screen.process

import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.ProcessAmountRes
import com.cyretro.amis.data.entities.process.detailprocess.MyProcessFilter

/**
 * Chịu trách nhiệm: Interface OverviewProcess
 */
interface IOverviewProcessContact {
    /**
     * View callbacks the presenter invokes when each request finishes; every response argument is
     * nullable and must be null-checked.
     */
    interface IOverviewProcessView : IBaseView {
        /**
         * lấy danh sách bộ lọc của quy trình thành công
         */
        fun getMyProcessFilterSuccess(response: ArrayList<MyProcessFilter>?)

        /**
         * lấy tổng số quy trình thành công
         */
        fun getProcessSuccess(total: Int?)

        // Hide swipe refresh.
        fun hideSwipeRefreshLayout()

        /**
         * fill dữ liệu thống kê trên header
         */
        fun onSuccessProcessAmount(response: ProcessAmountRes?)
    }

    /**
     * Presenter requests for the overview screen; isShowLoading controls whether a loading
     * indicator is shown while the call runs.
     */
    interface IOverviewProcessPresenter : IBasePresenter {
        /**
         * Lấy tất cả các quy trình
         * @param param params gọi Api
         * @return Unit
         */
        fun getAllProcess(param: BaseParams?)

        /**
         * Lấy bộ lọc filter
         * @param isShowLoading có hiển thị loading hay không
         */
        fun getMyProcessFilter(isShowLoading: Boolean)

        /**
         * Lấy thống kê tổng quan quy trình
         * @param isShowLoading có hiển thị loading hay không
         */
        fun getProcessAmount(isShowLoading: Boolean)
    }
}
