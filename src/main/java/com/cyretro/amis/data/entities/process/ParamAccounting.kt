/*
 * Carries parameters for a paged, filtered request, where paging can be sent as skip/take or as
 * PageIndex/PageSize.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
/**
 * Fields without an annotation are serialized under their Kotlin names.
 */
data class ParamAccounting(
    var organization_unit_id: String? = null,
    var skip: Int? = null,
    var take: Int? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("Filter") var filter: String?= null,
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
    var text_search: String = "",
)
