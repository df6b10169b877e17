/*
 * Holds one payslip total row: a label, an amount and optional secondary text.
 */
package com.cyretro.amis.screen.main.personal.payslip.holder.totalchild

data class SalaryTotalChild(
    val name: String,
    val value: Double,
    val subText: String?
)
