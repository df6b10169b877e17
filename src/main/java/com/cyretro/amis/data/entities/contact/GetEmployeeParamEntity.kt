package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

/**
 * A page of the directory: its number, the search (QuickSearch), filter, sort and extra
 * parameters (CustomParam, e.g. the unit) the server applies.
 */
class GetEmployeeParamEntity(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("CustomParam") var customParam: Any? = null,
    @SerializedName("Filter") var filter: Any? = null,
    @SerializedName("JoPo") var joPo: String? = null,
    @SerializedName("QuickSearch") var quickSearch: Any? = null,
    @SerializedName("SearchByGroup") var searchByGroup: String? = null,
    @SerializedName("SearchText") var searchText: String? = null,
    @SerializedName("Sort") var sort: String? = null
)
