/*
 * Handles the answer of an overdue check for one update-timekeeper record. A valid response sends
 * an approval request through the fragment's presenter, and RemoveAttendanceConfirm then removes
 * the record from the fragment. An all-expired response shows an information dialog, and a null
 * response shows an error toast.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

internal class ApproveCheckCallback(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val timekeeper: UpdateTimekeeper
) : (OverdueResponse?) -> Unit {

    override fun invoke(response: OverdueResponse?) {
        if (response != null) {
            // Both flags are nullable, so only an explicit true counts; when neither flag is true,
            // nothing happens.
            if (response.isAllValid == true) {
                // Approve directly when every item is still valid
                fragment.mPresenter.approve(
                    timekeeper.updateTimekeeperID.toString(),
                    RemoveAttendanceConfirm(fragment, timekeeper)
                )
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
}
