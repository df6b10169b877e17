/*
 * Shared no-op callback for any () -> Unit dismiss parameter; invoking it does nothing.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

object EmptyDismissCallback : () -> Unit  {
    override fun invoke() {

    }
}
