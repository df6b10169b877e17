package com.cyretro.amis.screen.main.personal.timekeeping.changeshift

/**
 * IsCheckInvalidWorkingShift defaults to true; every other field stays null until set.
 */
data class ChangeShiftApproveRequestParam(
    var RequestIDs: String? = null,
    var Status: Int? = null,
    var Message: String? = null,
    var IsCheckInvalidWorkingShift: Boolean = true,
)
