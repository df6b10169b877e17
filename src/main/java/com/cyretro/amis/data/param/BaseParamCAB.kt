package com.cyretro.amis.data.param

/**
 * PageSize is the only non-nullable field and defaults to 20; PageIndex starts null.
 */
data class BaseParamCAB(
    var CustomParam: CustomParamCAB? = null,
    var Filter: Any? = null,
    var CustomFilter: Any? = null,
    var PageIndex: Int? = null,
    var PageSize: Int = 20,
    var QuickSearch: Any? = null,
    var Sort: String? = null,
    var UseSp: Boolean? = null
)
