package com.cyretro.amis.data.entities.salary

/**
 * All four values default to null, so a caller can set any subset of them.
 */
data class SalaryDetailParam(
        var Month: Int? = null ,
        var Year: Int? = null,
        var SalaryID: Int? = null,
        var Period: Int? = null
)
