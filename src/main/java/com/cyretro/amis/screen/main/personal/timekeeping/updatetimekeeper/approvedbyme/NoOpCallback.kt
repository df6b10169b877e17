/*
 * Zero-argument callback that does nothing when invoked.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

internal object NoOpCallback : () -> Unit {
    override fun invoke() { /* no-op */ }
}
