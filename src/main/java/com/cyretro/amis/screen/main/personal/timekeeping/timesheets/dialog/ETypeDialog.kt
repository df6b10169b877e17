package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog

/** Which timesheet total DialogDetailTimeSheet details. */
enum class ETypeDialog {
    TOTAL_WAGES_PAID,
    TOTAL_OVERTIME,
    TOTAL_DAYS_OFF,
    TOTAL_NUMBER_OF_LATE_GO_EARLY
}
