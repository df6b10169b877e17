package com.cyretro.amis.base

import java.util.ArrayList

/**
 * Every field defaults to null, so callers set only the filters they need; copy() derives
 * variants.
 */
data class CustomParam(
    var FilterStatus: Int? = null,
    var SearchValue: String? = null,
    var ProcessName: String? = null,
    var ListExecutorID: String? = null,
    var ExpiredTime: String? = null,
    var ListRelatePersonID: String? = null,
    var OrganizationUnitID: String? = null,
    var IsFilterAdvance: Boolean? = null,
    var Columns: ArrayList<String>? = null,
    var ListExecutedPersonID: String? = null,
    var TabSearch: String? = null,
    var Filter: String? = null,
    var Condition: String? = null
)
