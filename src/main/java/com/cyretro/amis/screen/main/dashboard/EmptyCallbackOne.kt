package com.cyretro.amis.screen.main.dashboard

/**
 * Empty callback không làm gì
 */
private object EmptyCallbackOne : () -> Unit {
    /**
     * Does nothing, for calls that require a completion callback.
     */
    override fun invoke() {}
}
