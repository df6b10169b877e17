package com.cyretro.amis.screen.main.personal.payslip.holder.child

import com.cyretro.amis.data.entities.salary.ConfigNumber

/**
 * One payslip row; valueType decides how value is formatted when bound, and canClickDetail can
 * block opening its detail.
 */
data class SalaryChildObject(
    val name: CharSequence,
    val value: Any,
    val valueType: Int?,
    val subText: String? = null,
    var SalaryCompositionID: Int? = null,
    var canClickDetail: Boolean = true,
    var description:String? = null,
    var ConfigNumber: ConfigNumber? = null
)
