/*
 * A () -> Unit that does nothing, passed where a callback is required.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
