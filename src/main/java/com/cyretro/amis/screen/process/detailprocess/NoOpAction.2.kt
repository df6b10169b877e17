package com.cyretro.amis.screen.process.detailprocess

/**
 * Class: NoOpAction
 * Trạng thái: Không làm gì cả (dùng thay thế lambda rỗng).
 * Ngữ cảnh để gọi: Khi một hàm yêu cầu một lambda () -> Unit nhưng ta muốn nó không làm gì hết.
 */
object NoOpAction : () -> Unit {

    /**
     * Shared singleton, so callers needing an empty () -> Unit allocate nothing.
     */
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
        // Không làm gì cả
    }
}
