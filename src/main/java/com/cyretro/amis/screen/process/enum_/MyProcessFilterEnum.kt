package com.cyretro.amis.screen.process.enum_

/**
 * Numbering starts at 0 here, unlike the other code sets in this package, which start at 1.
 */
object MyProcessFilterEnum {
    /**
     * phiếu do tôi tạo
     */
    val PRIVATE = 0

    /**
     * phiếu chia sẻ cho tôi
     */
    val SHARE_WITH = 1

    /**
     * phiếu dùng chung
     */
    val PUBLIC = 2
}
