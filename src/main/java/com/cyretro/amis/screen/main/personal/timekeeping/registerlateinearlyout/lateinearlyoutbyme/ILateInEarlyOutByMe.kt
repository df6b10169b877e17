/*
 * Declares the view and presenter contracts for a screen that lists late-in/early-out requests.
 * The presenter loads filtered pages, sends or deletes a request and supplies year and state
 * filter options. The view interface holds the callbacks through which list data, counts, success
 * and failure can be delivered.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutbyme

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam

interface ILateInEarlyOutByMe {

    interface ILateInEarlyOutByMeView : IBaseView {

        /**
         * Both the list and the total count are nullable, so implementations must handle a null
         * result.
         */
        fun getListLateInEarlyOutSuccess(listItem: ArrayList<LateInEarlyOut>?, count: Int?)

        fun onFail(error: String?)

        fun onInvalidApproverRequest()

        fun sendUpdateTimeKeeperSuccess()

        fun deleteUpdateTimeKeeperSuccess()

        fun deleteUpdateTimeKeeperFailed()
    }

    interface ILateInEarlyOutByMePresenter : IBasePresenter {


        /**
         * Every filter value is required except isLoading, which defaults to null and can be left
         * out.
         */
        fun getListLateInEarlyOut(
                pageIndext: Int,
                year: Int,
                isApprover: Boolean,
                employeeID: Int,
                status: Int,
                isLoading: Int? = null
        )


        fun sendUpdateTimeKeeper(updateTimeKeeperParam: AddEditLateInEarlyOutParam?)

        fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?)

        fun getYearOptions(): ArrayList<ObjectPopup>

        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
    }
}
