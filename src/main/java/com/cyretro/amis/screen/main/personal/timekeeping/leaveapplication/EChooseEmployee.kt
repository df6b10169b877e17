/*
 * Integer codes 0 to 8 naming which kind of employee is being chosen; each is a mutable var, not a
 * constant.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication

object EChooseEmployee {
	var APPROVER: Int = 0
	var REPLACER: Int = 1
	var RELATER: Int = 2
	var HELPER: Int = 3
	var EMPLOYEES_ON_BUSINESS_TRIP: Int = 4
	var OT_EMPLOYEE: Int = 5
	var CHANGE_SHIFT_EMPLOYEE: Int = 6
	var LATE_EARLY_EMPLOYEE: Int = 7
	var ATTENDANCE_EMPLOYEE: Int = 8
}
