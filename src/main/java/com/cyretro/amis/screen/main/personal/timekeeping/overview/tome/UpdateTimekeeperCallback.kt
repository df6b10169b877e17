/*
 * Singleton () -> Unit object; its invoke performs no work.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

object UpdateTimekeeperCallback : () -> Unit{
   override fun invoke() {
   }
}
