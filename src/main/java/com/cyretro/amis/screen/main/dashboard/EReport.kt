/*
 * Lists the dashboard's report kinds, each holding the string resource id of its display name,
 * which DragReorderAdapter turns into text with Context.getString.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.R

/**
 * reportName is a resource id, not text. Declaration order fixes each constant's ordinal and the
 * order values() returns, so inserting or moving constants shifts both.
 */
enum class EReport(val reportName: Int) {
    REVENUE(R.string.revenue),
    HUMAN_REPORT(R.string.human_res),
    ACCOUNTANT(R.string.accounting),
    BEST_SELLER(R.string.excellent_sales),
    INITIATIVE(R.string.ideal_count),
    HR_QUANTITY(R.string.human_resource_quantity),
    HR_VARY(R.string.human_resource_vary),
    HR_STRUCTURE(R.string.human_resource_structure),
    HR_CONTRACT_ANALYSIS(R.string.contract_analysis),
    TK_DAY_OFF(R.string.total_number_of_days_off_by_employee),
    TK_LATE_IN_EARLY_OUT(R.string.report_list_late_in_early_out),
    TK_FREQUENCY(R.string.report_frequency_late_in_early_out),
    TK_LATE_IN_EARLY_OUT_BY_DEPARTMENT(R.string.report_late_in_early_out_by_department),
    CACHE_REPORT_ANALYSIS_LEAVE_TYPE(R.string.analysis_leave_type),
    CACHE_REPORT_LEAVE_BY_DEPARTMENT(R.string.leave_by_department),
    TK_ATTENDANCE_BY_TIME(R.string.attendance_by_time),
    PR_SALARY_ANALYSIS(R.string.analysis_salary_report),
    PR_INCOME_STRUCTURE(R.string.incomes_structure_report),
    PR_INCOME_BY_TIME (R.string.income_by_time_report),
    PR_INCOME_BY_UNIT (R.string.income_by_unit_report),


}
