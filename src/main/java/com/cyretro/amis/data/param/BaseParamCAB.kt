/*
 * Paging, filtering, sorting and search options sent as one request body, each field mapped to a
 * capitalized JSON key.
 */
package com.cyretro.amis.data.param

import com.google.gson.annotations.SerializedName
data class BaseParamCAB(
    @SerializedName("CustomParam") var customParam: CustomParamCAB? = null,
    @SerializedName("Filter") var filter: Any? = null,
    @SerializedName("CustomFilter") var customFilter: Any? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int = 20,
    @SerializedName("QuickSearch") var quickSearch: Any? = null,
    @SerializedName("Sort") var sort: String? = null,
    @SerializedName("UseSp") var useSp: Boolean? = null,
    @SerializedName("GetTotalCount") var getTotalCount: Int? = null,
    @SerializedName("CopyData") var copyData: Int? = null
)
