package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.R

/**
 * Period a report is grouped by.
 */
enum class EReportingPeriod(val code: Int, val title: Int) {
    MONTH(1, R.string.reporting_period_month),
    QUARTER(2, R.string.reporting_period_quarter),
    YEAR(3, R.string.reporting_period_year);

    companion object {
        /**
         * A null or unknown code falls back to MONTH.
         */
        fun enumOf(code: Int?): EReportingPeriod {
            return values().firstOrNull { it.code == code } ?: MONTH
        }
    }
}
