package com.cyretro.amis.screen.main.personal.payslip.holder.subheader

/**
 * A group title inside a payslip block; count is the number of rows under it.
 */
data class SalarySubHeaderObject(
    val count: Int,
    val title: String
)
