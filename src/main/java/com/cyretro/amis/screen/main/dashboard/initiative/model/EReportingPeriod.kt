/*
 * Maps reporting periods to numeric codes and titles. enumOf falls back to MONTH for a null or
 * unknown code: 2 gives QUARTER, and 7 gives MONTH.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.model

import com.cyretro.amis.R

enum class EReportingPeriod(val code: Int, val title: Int) {
    MONTH(1, R.string.month),
    QUARTER(2, R.string.quarter),
    YEAR(3, R.string.year);

    companion object {
        fun enumOf(code: Int?): EReportingPeriod {
            return values().firstOrNull {
                code != null && it.code == code
            } ?: MONTH
        }
    }
}
