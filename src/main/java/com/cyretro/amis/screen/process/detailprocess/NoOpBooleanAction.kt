package com.cyretro.amis.screen.process.detailprocess

/**
 * No-op Boolean callback used when initializing the activity list in [ProcessDetailFragment].
 */
object NoOpBooleanAction : (Boolean) -> Unit {
    /**
     * Ignores the value and does nothing.
     */
    override fun invoke(value: Boolean) = Unit
}
