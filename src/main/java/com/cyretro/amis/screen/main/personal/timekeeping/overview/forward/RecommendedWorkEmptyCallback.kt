/*
 * A callback that does nothing, passed to RecommendedWorkFragment.newInstance when navigating.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.forward

object RecommendedWorkEmptyCallback:() -> Unit{
    override fun invoke() {
        onCallback()
    }

    private fun onCallback() {
    }
}
