/*
 * Handles the overdue check for a single leave application. If it is valid, it approves the
 * application and drops it from the fragment's list. If it is expired, it shows a notice, and if
 * the response is null, it shows an error toast.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveOverdueHandler(
    private val fragment: ToMeAttendanceFragment,
    private val entity: LeaveApplicationEntity
) : (OverdueResponse?) -> Unit {
    override fun invoke(it: OverdueResponse?) {
        if (it != null) {
            // Comparing with true treats a null flag as false, so when neither flag is true
            // nothing is shown at all.
            if (it.isAllValid == true) {
                // Removal is handed to approve as its callback, so the entity leaves the list only
                // when approve calls it.
                fragment.approve(arrayListOf(entity)) {
                    fragment.removeAttendance(entity)
                }
            } else if (it.isAllExpired == true) {
                val dialog = ModernDialogInfo.newInstance(
                    fragment.getString(R.string.notification),
                    fragment.getString(R.string.application_approve_overdue)
                )
                dialog.show(fragment.childFragmentManager)
            }
        } else {
            MISACommon.showToastError(
                fragment.requireContext(),
                fragment.getString(R.string.ApplicationError)
            )
        }
    }
}
