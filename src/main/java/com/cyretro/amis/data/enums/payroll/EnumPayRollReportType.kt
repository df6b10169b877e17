/*
 * Numbers the four payroll report kinds 1 to 4, read through getType.
 */
package com.cyretro.amis.data.enums.payroll

enum class EnumPayRollReportType (
    private val type: Int
) {
    ANALYSIS_SALARY(1),
    INCOME_STRUCTURE(2),
    INCOME_BY_TIME(3),
    INCOME_BY_UNIT(4)
    ;

    fun getType(): Int {
        return type
    }
}
