/*
 * Removes one application from the fragment's list, then asks the parent's forward-application
 * fragment to reload its data.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment

class RemoveAndRefreshForwardAction(
    private val fragment: ToMeAttendanceFragment,
    private val entity: LeaveApplicationEntity
) : () -> Unit {
    override fun invoke() {
        fragment.removeAttendance(entity)
        // The cast throws if the parent is absent or of another type; a null forward fragment
        // skips only the reload.
        val leaveApplicationFragment = fragment.parentFragment as LeaveApplicationFragment
        leaveApplicationFragment.forwardApplicationFragment?.getData(isLoadMore = false)
    }
}
