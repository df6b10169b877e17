/*
 * Describes each kind of timekeeping request by a numeric type, a string resource for its title, a
 * drawable for its icon and a subsystem code string. The companion maps a subsystem code back to
 * its entry.
 */
package com.cyretro.amis.data.enums.listtimekeeping

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.cyretro.amis.R

/**
 * The type values run 1 through 7 in declaration order. The companion lookup matches on
 * subSystemCode.
 */
enum class EnumTimeKeepingType (
    val type: Int,
    @StringRes val content: Int,
    @DrawableRes val icon: Int,
    val subSystemCode: String
) {
    LEAVE_APPLICATION(
        1,
        R.string.leaveApplication,
        R.drawable.ic_calendar_minus_big,
        "Attendance"
    ),
    LATE_IN_EARLY_OUT(
        2,
        R.string.title_register_late_in_early_out,
        R.drawable.ic_alarm_big,
        "LateInEarlyOut"
    ),
    REGISTER_OVER_TIME(
        3,
        R.string.label_register_work_more_time,
        R.drawable.ic_clipboard_big,
        "OverTime"
    ),
    MISSION_ALLOWANCE(
        4,
        R.string.recommended_work,
        R.drawable.ic_briefcase_big,
        "MissionAllowance"
    ),
    UPDATE_TIME_KEEPER(
        5,
        R.string.update_timekeeper,
        R.drawable.ic_calendar_check_big,
        "UpdateTimekeeper"
    ),
    CHANGE_SHIFT(
        6,
        R.string.recommend_change_shift,
        R.drawable.ic_exchange_shift_big,
        "ChangeShift"
    ),
    /**
     * This is the only entry with an empty subsystem code, so the lookup returns it only for an
     * empty string.
     */
    APPROVAL_TIME_SHEET(
        7,
        R.string.time_keeping_on_app,
        R.drawable.ic_phone_big,
        ""
    );

    companion object{
        /**
         * Compares the input with each entry's code in declaration order, using exact,
         * case-sensitive string equality. A code that matches none, for example "overtime" in
         * lower case, falls back to LEAVE_APPLICATION rather than failing.
         */
        fun getTypeBySubSystemCode(subSystemCode: String):EnumTimeKeepingType{
            return when(subSystemCode){
                LEAVE_APPLICATION.subSystemCode->{
                    LEAVE_APPLICATION
                }
                LATE_IN_EARLY_OUT.subSystemCode->{
                    LATE_IN_EARLY_OUT
                }
                REGISTER_OVER_TIME.subSystemCode->{
                    REGISTER_OVER_TIME
                }
                MISSION_ALLOWANCE.subSystemCode->{
                    MISSION_ALLOWANCE
                }
                UPDATE_TIME_KEEPER.subSystemCode->{
                    UPDATE_TIME_KEEPER
                }
                CHANGE_SHIFT.subSystemCode->{
                    CHANGE_SHIFT
                }
                APPROVAL_TIME_SHEET.subSystemCode->{
                    APPROVAL_TIME_SHEET
                }
                else->{
                    LEAVE_APPLICATION
                }
            }
        }
    }
}
