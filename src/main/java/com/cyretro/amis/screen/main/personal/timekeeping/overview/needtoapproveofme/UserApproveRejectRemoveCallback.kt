/*
 * Passed to RejectDialog as its success callback. It removes only the rejected leave application
 * from the fragment's list and does not reload everything.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

class UserApproveRejectRemoveCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LeaveApplicationEntity
) : (() -> Unit) {
    override fun invoke() {
        fragment.removeAttendance(entity)
    }
}
