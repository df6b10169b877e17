package com.cyretro.amis.screen.main.dashboard

/**
 * Empty callback để dùng cho các trường hợp không cần xử lý gì
 */
private object EmptyCallbackFive : () -> Unit {
    /**
     * Does nothing, for calls that require a completion callback.
     */
    override fun invoke() {}
}
