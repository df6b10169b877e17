/*
 * A callback that does nothing, passed to RegisterOvertimeFragment.newInstance when navigating.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.forward

object RegisterOvertimeEmptyCallback :() -> Unit{
    override fun invoke() {
        onCallback()
    }

    private fun onCallback() {
    }
}
