package com.cyretro.amis.screen.main.dashboard

/**
 * Empty callback để dùng cho các trường hợp không cần xử lý
 */
private object EmptyCallbackFour : () -> Unit {
    /**
     * Does nothing, for calls that require a completion callback.
     */
    override fun invoke() {}
}
