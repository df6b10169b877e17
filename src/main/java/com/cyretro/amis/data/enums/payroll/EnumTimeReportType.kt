/*
 * Codes month, quarter and year reports as 2, 3 and 4, read through getReportType.
 */
package com.cyretro.amis.data.enums.payroll

enum class EnumTimeReportType(
    private val reportType: Int
) {
    MONTH_REPORT(2),
    QUARTER_REPORT(3),
    YEAR_REPORT(4);

    fun getReportType(): Int {
        return reportType
    }

}
