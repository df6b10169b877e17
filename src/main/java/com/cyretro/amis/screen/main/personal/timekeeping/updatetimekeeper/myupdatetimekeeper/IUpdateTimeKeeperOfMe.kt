/*
 * Declares the contract between the screen for the user's own timekeeping update requests and its
 * presenter. The presenter loads pages of requests filtered by year, status, employee and approver
 * flag, deletes or sends a request, and builds the year and state option lists. The view receives
 * each outcome through its callbacks.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.response.base.DataLimit
import java.util.ArrayList

interface IUpdateTimeKeeperOfMe {

    interface IUpdateTimeKeeperOfMeView : IBaseView {

        fun onFail(error: String?)

        fun onInvalidApproverRequest()

        fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>)

        fun onLimitSend(limit: Any?)

        fun deleteUpdateTimeKeeperSuccess()

        fun deleteUpdateTimeKeeperFailed()

        fun sendUpdateTimeKeeperSuccess()

        fun getListUpdateTimeKeeperSuccess(listItem: ArrayList<UpdateTimekeeper>?, count: Int?)
    }

    interface IUpdateTimeKeeperOfMePresenter : IBasePresenter {

        /**
         * isLoading defaults to null, so callers may leave it out.
         */
        fun getListUpdateTimePicker(
            pageIndext: Int,
            year: Int,
            isApprover: Boolean,
            employeeID: Int,
            status: Int,
            isLoading: Int? = null
        )

        fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?)

        /**
         * Unlike the other presenter methods, the option builders return their lists directly
         * instead of answering through a view callback.
         */
        fun getYearOptions(): ArrayList<ObjectPopup>

        fun getStateOptions(context: Context): ArrayList<ObjectPopup>

        fun sendUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?)
    }
}
