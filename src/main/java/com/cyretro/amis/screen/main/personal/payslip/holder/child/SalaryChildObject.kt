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
) {
    /** A row of a composition block, an amount of money (value type 2); its nature (income, deduction, other) is not kept. */
    constructor(name: CharSequence, value: Any, compositionNature: Int?, id: Int?, configNumber: ConfigNumber?, description: String?) :
            this(name, value, 2, null, id, true, description, configNumber)

    /** A row of a custom group (employee information, timekeeping, ...) with its value type. */
    constructor(title: CharSequence, value: Any, valueType: Int?, compositionId: Int?, compositionDescription: String?, configNumber: ConfigNumber?) :
            this(title, value, valueType, null, compositionId, true, compositionDescription, configNumber)
}
