/*
 * Declares what the approved-by-me overtime screen and its presenter call on each other. The view
 * takes list pages, shimmer toggles and check results, and the presenter loads pages, approves a
 * batch and runs checks that answer through callbacks.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse

/**
 * What the screen and its presenter call on each other.
 */
interface IOTApprovedByMeContract {
    interface IView : IBaseView {
        fun hideShimmer()
        fun onGetListOverTimeSuccess(lstData: ArrayList<OverTime>?, total: Int)
        fun onInvalidApprover()
        fun onLimitSend(limitSend: Any?)
        fun showShimmer()
    }

    interface IPresenter : IBasePresenter {
        fun getOvertimeList(pageIndex: Int, year: Int, isApprover: Boolean, status: Int)
        fun approve(listOvertime: ArrayList<OverTime>, callBackSuccess: () -> Unit)
        fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit)
        /**
         * SubSystemCode defaults to "OverTime" when not passed.
         */
        fun checkOverDue(listRequestId: String?, SubSystemCode: String = "OverTime", consumer: (OverdueResponse?) -> Unit)
    }
}
