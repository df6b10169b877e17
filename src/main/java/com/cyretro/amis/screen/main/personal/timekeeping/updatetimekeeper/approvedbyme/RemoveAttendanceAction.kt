/*
 * Callback that asks the fragment to remove the captured update-timekeeper record, and reloads no
 * other fragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper

internal class RemoveAttendanceAction(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val timekeeper: UpdateTimekeeper
) : () -> Unit {

    override fun invoke() {
        fragment.removeAttendance(timekeeper)
    }
}
