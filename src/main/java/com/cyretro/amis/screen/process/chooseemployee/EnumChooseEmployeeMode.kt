package com.cyretro.amis.screen.process.chooseemployee

/**
 * Selection mode of EmployeeAdapter.
 */
enum class EnumChooseEmployeeMode {
    SINGLE_MODE, //chọn 1
    MULTIPLE_MODE, //chọn nhiều
}
