/*
 * Removes the captured record through the fragment's removeAttendance, then reloads
 * forwardApplicationFragment on the parent with getData(false). The parent must be a non-null
 * UpdateTimekeeperFragment, or the cast throws.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment

internal class RemoveAndReloadForwardAltAction(
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val timekeeper: UpdateTimekeeper
) : () -> Unit {

    override fun invoke() {
        fragment.removeAttendance(timekeeper)
        (fragment.parentFragment as UpdateTimekeeperFragment).forwardApplicationFragment.getData(false)
    }
}
