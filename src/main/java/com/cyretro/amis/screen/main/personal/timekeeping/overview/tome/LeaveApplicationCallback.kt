/*
 * Singleton () -> Unit object; invoking it runs no code.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

object LeaveApplicationCallback: () -> Unit {
    override fun invoke() {
    }
}
