/*
 * ApproveCheckCallback passes this to the presenter's approve call; when invoked, it removes the
 * approved record through removeAttendance.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper

internal class RemoveAttendanceConfirm(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val timekeeper: UpdateTimekeeper
) : () -> Unit {

    override fun invoke() {
        fragment.removeAttendance(timekeeper)
    }
}
