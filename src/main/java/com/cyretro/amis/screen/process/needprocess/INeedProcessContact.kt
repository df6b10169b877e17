package com.cyretro.amis.screen.process.needprocess

import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.ProcessAmountRes
import com.cyretro.amis.data.entities.process.ProcessEntity

/**
 * Pairs the view callbacks with the presenter requests for the need-process screen.
 */
interface INeedProcessContact {

    /**
     * Presenter results arrive through these callbacks. Both the list and the total may be null.
     */
    interface INeedProcessView : IBaseView {

        /**
         * Load xong dữ liệu đơn vị
         */
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?)

        /**
         * Load xong dữ liệu số lượng phiếu cần xử lý, nhờ xử lý, mới tạo
         */
        fun onSuccessProcessAmount(response: ProcessAmountRes?)

        /**
         * Load xong dữ liệu danh sách phiếu
         */
        fun getProcessSuccess(response: ArrayList<ProcessEntity>?, total: Int?)

        /**
         * Lấy dữ liệu xong -> ẩn swipe refresh
         */
        fun hideSwipeRefreshLayout()
    }

    /**
     * getProcess accepts a null param, so implementations must handle a missing BaseParams.
     */
    interface INeedProcessPresenter : IBasePresenter {
        /**
         * Lấy đơn vị
         */
        fun getOrganization()

        /**
         * Lấy số lượng phiếu cần xử lý, nhờ xử lý, mới tạo
         */
        fun getProcessAmount()

        /**
         * Lấy dữ liệu cho phiếu
         */
        fun getProcess(param: BaseParams?)
    }
}
