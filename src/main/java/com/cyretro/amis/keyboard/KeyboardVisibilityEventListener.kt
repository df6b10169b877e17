package com.cyretro.amis.keyboard

/**
 * Nhận thông báo khi bàn phím ảo hiện (true) hoặc ẩn (false)
 */
fun interface KeyboardVisibilityEventListener {
    fun onVisibilityChanged(isOpen: Boolean)
}
