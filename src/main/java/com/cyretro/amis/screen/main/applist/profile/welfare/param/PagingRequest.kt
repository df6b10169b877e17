package com.cyretro.amis.screen.main.applist.profile.welfare.param

import com.google.gson.annotations.SerializedName

/**
 * Which page of a list to load, how to search it and how to sort it (listSortStr: the sort encoded in Base64).
 */
class PagingRequest(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("QuickSearch") var quickSearch: QuickSearch? = null,
    @SerializedName("ListSortStr") var listSortStr: String? = null,
    @SerializedName("ListSort") var listSort: Boolean? = null
)
