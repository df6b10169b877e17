/*
 * A callback that does nothing, passed to LeaveApplicationFragment.newInstance when navigating.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.forward

object LeaveApplicationEmptyCallback :() -> Unit{
    override fun invoke() {
        onCallback()
    }

    private fun onCallback() {
    }
}
