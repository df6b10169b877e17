/*
 * A shared no-argument action that does nothing, for places that require an action.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

class NoOpAction : () -> Unit {
    private fun doNothing() {
        // no-op action
    }

    override fun invoke() {
        this.doNothing()
    }

    companion object {
        val instance = NoOpAction()
    }
}
