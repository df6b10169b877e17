package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary

/**
 * One salary bucket for the chart; any field may be null, and TotalEmployee null plots as zero.
 */
data class AnalysisSalaryObject(
    var FromSalary: Double? = null,
    var ToSalary: Double? = null,
    var TotalEmployee: Int? = null
)
