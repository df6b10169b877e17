package com.cyretro.amis.screen.process.enum_

/**
 * Codes start at 1, unlike MyProcessFilterEnum, which starts at 0.
 */
object EActivityLog {
    /**
     * Tất cả
     */
    val all = 1

    /**
     * Hoạt động
     */
    val activity = 2

    /**
     * Bình luận
     */
    val comment = 3
}
