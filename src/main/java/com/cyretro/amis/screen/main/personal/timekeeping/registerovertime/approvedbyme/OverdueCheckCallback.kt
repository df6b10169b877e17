/*
 * Handles the overdue check for one OverTime item before it is approved outside isMisa mode. A
 * null response shows an ApplicationError toast, an all-valid response approves the item, and an
 * all-expired one shows the application_approve_overdue notice in a dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class OverdueCheckCallback(private val fragment: ToMeOverTimeFragment, private val time: OverTime): (OverdueResponse?) -> Unit  {
    private fun handleOverdueResponse(response: OverdueResponse?) {
        if (response != null) {
            // Both flags are compared with == true, so null counts as false; a response that is
            // neither all valid nor all expired does nothing.
            if (response.isAllValid == true) {
                // Approves only this one item, then refreshes through ApproveRefreshAction.
                fragment.mPresenter.approve(arrayListOf(time), ApproveRefreshAction(fragment))
            } else if (response.isAllExpired == true) {
                ModernDialogInfo.newInstance(
                    fragment.getString(R.string.notification),
                    fragment.getString(R.string.application_approve_overdue)
                ).show(fragment.childFragmentManager)
            }
        } else {
            MISACommon.showToastError(fragment.requireContext(), fragment.getString(R.string.ApplicationError))
        }
    }

    override fun invoke(response: OverdueResponse?) {
        handleOverdueResponse(response)
    }
}
