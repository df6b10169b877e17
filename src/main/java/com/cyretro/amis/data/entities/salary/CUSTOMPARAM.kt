package com.cyretro.amis.data.entities.salary

/**
 * UpdateReadAll defaults to true, unlike the ID fields, which default to null.
 */
data class CUSTOMPARAM(
    var SalaryID: Int? = null,
    var EmployeeID: Int? = null,
    var UpdateReadAll: Boolean = true
)
