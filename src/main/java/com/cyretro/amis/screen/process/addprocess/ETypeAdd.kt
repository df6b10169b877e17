package com.cyretro.amis.screen.process.addprocess

/**
 * Codes start at 1 while ordinals start at 0, so use value.
 */
enum class ETypeAdd(val value: Int) {
    //Thêm mới
    ADD(1),
    //Nhân bản
    CLONE(2)
}
