/*
 * A callback that does nothing, passed to RegisterLateInEarlyOutFragment.newInstance when
 * navigating.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.forward

object RegisterLateInEarlyOutEmptyCallback:() -> Unit{
    override fun invoke() {
        onCallback()
    }

    private fun onCallback() {
    }
}
