package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

class GetEmployeeParamEntity(
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("Filter") var filter: Any? = null,
    @SerializedName("JoPo") var joPo: String? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("QuickSearch") var quickSearch: Any? = null,
    @SerializedName("SearchByGroup") var searchByGroup: String? = null,
    @SerializedName("SearchText") var searchText: String? = null,
    @SerializedName("Sort") var sort: String? = null
)
