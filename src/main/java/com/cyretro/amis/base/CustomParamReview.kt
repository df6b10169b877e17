package com.cyretro.amis.base

import java.util.ArrayList

/**
 * Every field defaults to null, so CustomParamReview() builds an empty instance, and copy() can
 * change single fields.
 */
data class CustomParamReview(
    var FilterStatus: Int? = null,
    var SearchValue: String? = null,
    var ProcessName: String? = null,
    var ListExecutorID: String? = null,
    var ExpiredTime: String? = null,
    var ListRelatePersonID: String? = null,
    var OrganizationUnitID: Int? = null,
    var IsFilterAdvance: Boolean? = null,
    var Columns: ArrayList<String>? = null,
    var ListExecutedPersonID: String? = null,
    var TabSearch: String? = null,
    var ReviewPeriodID: Int? = null,
    var Type: Int? = null
)
