/*
 * Singleton () -> Unit object whose invoke body contains no statements.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

object LateInEarlyOutCallback: () -> Unit {
    override fun invoke() {
    }
}
