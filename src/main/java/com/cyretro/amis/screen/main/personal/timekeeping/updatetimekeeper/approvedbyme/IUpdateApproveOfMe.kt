/*
 * Declares the view and presenter contract for the screen that lists timekeeping update requests
 * and approves them. The presenter loads pages filtered by year, status and employee, and offers
 * checks for overdue requests and for a shared approver. The view receives the loaded list with
 * its count, limit responses, failure messages and over-limit lists.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.response.base.DataLimit
import java.util.ArrayList

interface IUpdateApproveOfMe {
    interface IUpdateApproveOfMeView : IBaseView {
        fun getListUpdateTimeKeeperSuccess(listItem: ArrayList<UpdateTimekeeper>?, count: Int?)
        fun onLimitSend(limitResponse: Any?)
        fun onFail(msg: String?)
        fun onOverLimitUpdateTimeKeeper(type: Int, listOverLimit: ArrayList<DataLimit>)
    }

    interface IUpdateApproveOfMePresenter : IBasePresenter {
        fun getYearOptions(): ArrayList<ObjectPopup>
        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
        /**
         * Callers may omit isLoading, which defaults to null.
         */
        fun getListUpdateTimePicker(
                pageIndext: Int, year: Int, isApprover: Boolean, employeeID: Int, status: Int,
                isLoading: Int? = null
        )

        fun approve(listId: String?, consumer: (() -> Unit)?)
        /**
         * SubSystemCode defaults to "UpdateTimekeeper", and the result, which may be null, is
         * passed to consumer.
         */
        fun checkOverDue(
                listRequestId: String?, SubSystemCode: String = "UpdateTimekeeper", consumer: (OverdueResponse?) -> Unit
        )

        /**
         * The outcome is passed to the sameApprover callback as a nullable status.
         */
        fun checkSameApprover(
                status: Int,
                listId: String,
                sameApprover: (status: Int?) -> Unit
        )
    }
}
