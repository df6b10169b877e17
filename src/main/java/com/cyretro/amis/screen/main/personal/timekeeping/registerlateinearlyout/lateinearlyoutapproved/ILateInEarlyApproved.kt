/*
 * Defines the view-presenter contract for a screen that lists late-in/early-out requests for
 * approval. The presenter loads filtered pages and reports back through the view's success or
 * failure method, while the approval checks return their results through callbacks.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse

interface ILateInEarlyApproved {
    interface ILateInEarlyApprovedView: IBaseView{
        /**
         * Both the list and count are nullable, so implementations must handle null for either.
         */
        fun getListLateInEarlyOutApprovalSuccess(listItem: ArrayList<LateInEarlyOut>?, count: Int?)
        fun onFail(error: String?)
    }

    interface ILateInEarlyApprovedPresenter: IBasePresenter{
        fun getListLateInEarlyOutApproval(pageIndext: Int, year: Int, isApprover:Boolean, employeeID: Int, status: Int,isLoading:Int? = null)
        fun approve(mListIdString: String? = null, consumer: (() -> Unit)? = null)
        fun getStateOptions(context: Context): ArrayList<ObjectPopup>
        fun getYearOptions(): ArrayList<ObjectPopup>
        fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit)
        /**
         * moduleName defaults to "LateInEarlyOut", so callers on this screen can omit it.
         */
        fun checkOverDue(listIdString: String?, moduleName: String = "LateInEarlyOut", consumer: ((OverdueResponse?) -> Unit))

    }
}
