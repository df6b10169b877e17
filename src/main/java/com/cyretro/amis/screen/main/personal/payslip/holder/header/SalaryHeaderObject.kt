package com.cyretro.amis.screen.main.personal.payslip.holder.header

/**
 * The title of a block of the payslip (EBlockType); isExpanded says whether its rows are shown.
 */
data class SalaryHeaderObject(
    var isExpanded: Boolean,
    val title: String,
    val blockType: Int
)
