/*
 * A shared singleton action with no parameters that does nothing when invoked.
 */
package com.cyretro.amis.screen.process.addprocess

object NoOpAction : () -> Unit {
    override fun invoke() {
        // Intentionally empty
    }
}
