/*
 * Singleton () -> Unit object whose invoke runs nothing when called.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

object TimeKeepingOnAppCallback : () -> Unit{
    override fun invoke() {
    }
}
