/*
 * Singleton () -> Unit object; its invoke override has an empty body.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

object OvertimeCallback: () -> Unit {
    override fun invoke() {
    }
}
