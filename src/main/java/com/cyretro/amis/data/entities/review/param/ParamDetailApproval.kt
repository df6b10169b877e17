package com.cyretro.amis.data.entities.review.param

/**
 * Every field is nullable and defaults to null, so any subset may be set.
 */
data class ParamDetailApproval(
    var EmployeeID: Int? = null,
    var ReviewPeriodID: Int? = null,
    var Type: Int? = null,
    var DictionaryKey: Int? = null
)
