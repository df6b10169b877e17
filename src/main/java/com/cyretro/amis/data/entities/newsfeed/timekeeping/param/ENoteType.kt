/*
 * Note types with integer codes 1 to 6; each code is one more than its ordinal.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

enum class ENoteType(val value: Int) {
    ATTENDANCE(1), LATE_IN_EARLY_OUT(2), MISSION_ALLOWANCE(3), OVER_TIME(4), UPDATE_TIME_KEEPER(5), CHANGE_SHIFT(
        6
    )
}
