/*
 * Lists selectable reporting periods, each pairing a numeric period code with a localization key
 * for its label.
 */
package com.cyretro.amis.data.enums.payroll

enum class EnumDataPeriod (
    val periodType: Int,
    val periodName: String
) {
    THIS_MONTH(3, "i18nDashboard.Period.ThisMonth"),
    THIS_QUARTER(4, "i18nDashboard.Period.ThisQuarter"),
    THIS_YEAR(5, "i18nDashboard.Period.ThisYear"),
    LAST_MONTH(8, "i18nDashboard.Period.LastMonth"),
    LAST_QUARTER(9, "i18nDashboard.Period.LastQuarter"),
    LAST_YEAR(10, "i18nDashboard.Period.LastYear"),
    FIRST_SIX_MONTH(11, "i18nDashboard.Period.FistSixMonths"),
    LAST_SIX_MONTH(12, "i18nDashboard.Period.LastSixMonths"),
    /**
     * Uses code 0, apart from the fixed periods' codes 3 to 12.
     */
    OPTION_DATE(0, "i18nDashboard.Period.OptionDate")
}
