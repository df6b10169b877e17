/*
 * Selects viewing by time (code 0) or by unit (code 1). enumOf falls back to TIME for a null or
 * unmatched code.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.model

import com.cyretro.amis.R

enum class EViewReportInitiativeBy(val code: Int, val title: Int) {
    TIME(0, R.string.time),
    UNIT(1, R.string.unit);


    companion object {
        fun enumOf(code: Int?): EViewReportInitiativeBy {
            return values().firstOrNull {
                code != null && it.code == code
            } ?: TIME
        }
    }
}
