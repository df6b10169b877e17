package com.cyretro.amis.screen.main.dashboard

/**
 * Empty callback để xử lý các trường hợp không cần làm gì
 */
private object EmptyCallbackTwo : () -> Unit {
    /**
     * Does nothing, for calls that require a completion callback.
     */
    override fun invoke() {}
}
