/*
 * Holds the paging, filter, sort and search fields of a list request, each serialized by Gson
 * under the JSON name in its @SerializedName.
 */
package com.cyretro.amis.base

import com.google.gson.annotations.SerializedName

/**
 * Everything defaults to null except pageIndex, so a request with no other settings asks for the
 * first page.
 */
open class BaseParams(
    @SerializedName("DetailFilter")
    var detailFilter: String? = null,
    @SerializedName("PageSize")
    var pageSize: Int? = null,
    @SerializedName("CustomFilter")
    var customFilter: String? = null,
    @SerializedName("Filter")
    var filter: String? = null,
    @SerializedName("Sort")
    var sort: String? = null,
    @SerializedName("PageIndex")
    var pageIndex: Int? = 1,
    @SerializedName("TaskID")
    var TaskID: Int? = null,
    @SerializedName("TagIDs")
    var TagIDs: String? = null,
    @SerializedName("QuickSearch")
    var quickSearch: CustomParam? = null,
    @SerializedName("CustomParam")
    var customParam: CustomParam? = null,
    @SerializedName("TypeRequest")
    var typeRequest: Int? = null
)
