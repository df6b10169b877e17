/*
 * Singleton () -> Unit object; calling invoke runs no statements.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

object ChangeShiftCallback : () -> Unit{
    override fun invoke() {
    }
}
