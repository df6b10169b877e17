/*
 * Shared no-op callback for dialogs that need no dismiss action.
 */
package com.cyretro.amis.screen.process.detailprocess

object EmptyDismissHandler : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
