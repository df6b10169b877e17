package com.cyretro.amis.screen.process.detailprocess

/**
 * Shared do-nothing callback for places that require a no-argument action.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
