/*
 * Passed to AttendanceForwardDialog. When the dialog invokes it, it removes the forwarded leave
 * application from the fragment's list without reloading the data.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

class UserApproveRemoveCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LeaveApplicationEntity
) : (() -> Unit) {
    override fun invoke() {
        fragment.removeAttendance(entity)
    }
}
