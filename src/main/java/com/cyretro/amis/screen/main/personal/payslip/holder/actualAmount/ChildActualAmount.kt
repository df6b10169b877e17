package com.cyretro.amis.screen.main.personal.payslip.holder.actualAmount

/**
 * One payment already made for the period ("Payment 1" and its amount).
 */
data class ChildActualAmount(
    val value: Double?,
    val name: String
)
