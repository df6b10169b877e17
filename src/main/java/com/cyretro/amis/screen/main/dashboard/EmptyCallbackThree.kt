package com.cyretro.amis.screen.main.dashboard

/**
 * Empty callback cho các operation không cần xử lý
 */
private object EmptyCallbackThree : () -> Unit {
    /**
     * Does nothing, for calls that require a completion callback.
     */
    override fun invoke() {}
}
