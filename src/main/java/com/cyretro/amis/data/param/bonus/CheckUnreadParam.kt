package com.cyretro.amis.data.param.bonus

/**
 * It has the same fields as CustomParam, but the two are distinct types and not interchangeable.
 */
data class CheckUnreadParam(
    var BonusID: Int? = null,
    var EmployeeID: Int? = null
)
