/*
 * Pairs a presenter and a view for the user's overtime list. The presenter loads pages, sends
 * drafts and deletes entries, and the view gets results, the invalid-approver and send-limit
 * outcomes, and shimmer loading toggles.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.mine

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.overtime.OverTime

interface IMyRegisterOTContract {
    interface IMyRegisterOTPresenter: IBasePresenter {
        fun getOvertimeList(
            pageIndex: Int, year: Int, isApprover: Boolean, status: Int
        )

        fun sendOvertimeDraft(overtime: OverTime)

        fun deleteOvertime(id: Int)
    }

    interface IMyRegisterOTView: IBaseView {
        /**
         * Receives one page of results along with the total count. The list may be null.
         */
        fun onGetListOverTimeSuccess(list: ArrayList<OverTime>?, total: Int)

        fun onSendOvertimeSuccess()

        fun onDeleteOvertimeSuccess()

        fun onInvalidApproverRequest()

        fun onLimitSend(limit: Any?)

        fun showShimmer()

        fun hideShimmer()
    }
}
