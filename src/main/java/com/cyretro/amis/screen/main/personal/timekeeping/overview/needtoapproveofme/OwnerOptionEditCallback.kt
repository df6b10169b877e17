/*
 * Receives the fetched attendance detail and decides whether the owner may edit it. Any status
 * other than approved opens the edit screen, and that screen reloads the tab through its consumer.
 * An approved attendance is removed from the list instead, and a message says it can no longer be
 * edited or deleted.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment

class OwnerOptionEditCallback(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LeaveApplicationEntity
): ((AttendanceResponse?) -> Unit) {
    override fun invoke(attendance: AttendanceResponse?) {

        // A null response also opens the edit screen, because a null status never equals the
        // approved code.
        if (attendance?.status != ELeaveApplicationStatus.APPROVED.code) {
            fragment.navigator.addFragment(
                R.id.flRoot,
                AddEditAbsentFragment.newInstance(
                    leaveApplicationEntity = entity,
                    state = EntityState.EDIT,
                    consumer = OwnerOptionRefreshCallback(fragment),
                    ofMe = !fragment.isTypeOfMe
                )
            )
        }
        else {
            fragment.removeAttendance(entity)
            fragment.showMessage(fragment.getString(R.string.not_edit_delete_approved))
        }
    }
}
