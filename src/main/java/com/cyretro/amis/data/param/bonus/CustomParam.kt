package com.cyretro.amis.data.param.bonus

/**
 * Both ids are nullable and default to null. Equality compares BonusID and EmployeeID.
 */
data class CustomParam(
    var BonusID: Int? = null,
    var EmployeeID: Int? = null
)
