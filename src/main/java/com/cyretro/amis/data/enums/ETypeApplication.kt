/*
 * Numbers the five kinds of timekeeping application by code.
 */
package com.cyretro.amis.data.enums

/**
 * Kind of timekeeping application.
 */
enum class ETypeApplication(val code: Int) {
    LEAVE_APPLICATION(1),
    LATE_IN_EARLY_OUT(2),
    OVER_TIME(3),
    RECOMMEND_WORK(4),
    UPDATE_TIME_KEEPER(5)
}
