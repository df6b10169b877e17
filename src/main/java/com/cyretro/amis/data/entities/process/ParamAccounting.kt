package com.cyretro.amis.data.entities.process

/**
 * Offers both skip/take and PageIndex/PageSize paging; only text_search is non-null by default.
 */
data class ParamAccounting(
    var organization_unit_id: String? = null,
    var skip: Int? = null,
    var take: Int? = null,
    var PageIndex: Int? = null,
    var PageSize: Int? = null,
    var Filter: String?= null,
    var CustomParam: CustomParam? = null,
    var text_search: String = "",
)
