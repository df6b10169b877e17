package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime

/**
 * A null AverageIncom is plotted as zero.
 */
data class IncomeByTimeObject(
    var ReportTime: Int? = null,
    var AverageIncom: Double? = null,
)
