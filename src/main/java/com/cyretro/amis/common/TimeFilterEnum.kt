package com.cyretro.amis.common

import com.cyretro.amis.R

/**
 * Time ranges that the filters and reports offer. DateTimeUtil.getTimeFilterByEnum turns each into
 * a from/to range; DEFAULT and unknown values give today.
 */
enum class TimeFilterEnum(val code: Int, val title: Int) {
    DEFAULT(0, R.string.today),
    TODAY(1, R.string.today),
    LAST_DAY(2, R.string.last_day),
    TOMORROW(3, R.string.tomorrow),
    THIS_WEEK(4, R.string.this_week),
    LAST_WEEK(5, R.string.last_week),
    NEXT_WEEK(6, R.string.next_week),
    THIS_MONTH(7, R.string.this_month),
    LAST_MONTH(8, R.string.last_month),
    NEXT_MONTH(9, R.string.next_month),
    THIS_QUARTER(10, R.string.this_quarter),
    LAST_QUARTER(11, R.string.last_quarter),
    THIS_YEAR(12, R.string.this_year),
    LAST_YEAR(13, R.string.last_year),
    NEXT_YEAR(14, R.string.next_year),
    QUARTER_1(15, R.string.quarter_1),
    QUARTER_2(16, R.string.quarter_2),
    QUARTER_3(17, R.string.quarter_3),
    QUARTER_4(18, R.string.quarter_4),
    FIRST_6_MONTH(19, R.string.first_6_month),
    LAST_6_MONTH(20, R.string.last_6_month),
    LAST_7_DAYS(21, R.string.last_7_days),
    LAST_30_DAYS(22, R.string.last_30_days),
    FOUR_WEEK_AGO(23, R.string.four_week_ago),
    FIVE_WEEK_AGO(24, R.string.five_week_ago),
    LAST_MONTH_ATTENDANCE_BY_TIME(25, R.string.last_month),
    JAN(26, R.string.jan),
    FEB(27, R.string.feb),
    MAR(28, R.string.mar),
    APR(29, R.string.apr),
    MAY(30, R.string.may),
    JUN(31, R.string.jun),
    JUL(32, R.string.jul),
    AUG(33, R.string.aug),
    SEP(34, R.string.sep),
    OCT(35, R.string.oct),
    NOV(36, R.string.nov),
    DEC(37, R.string.dec),
    CUSTOM(38, R.string.custom_time);

    companion object {
        /** A null or unknown code gives DEFAULT. */
        fun enumOf(code: Int?): TimeFilterEnum {
            return values().firstOrNull { code != null && it.code == code } ?: DEFAULT
        }

        /** The period code that the report APIs take, as text; null for a null or unknown code. */
        fun getStringPeriod(code: Int?): String? {
            return values().firstOrNull { code != null && it.code == code }?.code?.toString()
        }
    }
}
