package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/** The options of a shift change row for its approver. */
enum class ChangeShiftOptionEnum(val code: Int) {
    APPROVE(1),
    REJECT(2),
    DETAIL(3)
}
