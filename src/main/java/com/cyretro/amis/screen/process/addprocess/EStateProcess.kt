package com.cyretro.amis.screen.process.addprocess

/**
 * Codes start at 1 while ordinals start at 0, so use value.
 */
enum class EStateProcess(val value: Int) {
    //Thêm mới
    ADD(1),

    //Cắp nhật
    EDIT(2),

    //Xóa
    DELETE(3)
}
