package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper

/**
 * Callback whose only effect is handing the captured record to the fragment's removeAttendance
 * method.
 */
internal class RemoveAttendanceOnlyAction(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val timekeeper: UpdateTimekeeper
) : () -> Unit {

    override fun invoke() {
        fragment.removeAttendance(timekeeper)
    }
}
