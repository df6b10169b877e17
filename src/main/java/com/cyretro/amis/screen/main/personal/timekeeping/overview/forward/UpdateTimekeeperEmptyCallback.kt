/*
 * A callback that does nothing, passed to UpdateTimekeeperFragment.newInstance when navigating.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.forward

object UpdateTimekeeperEmptyCallback:() -> Unit{
    override fun invoke() {
        onCallback()
    }

    private fun onCallback() {
    }
}
