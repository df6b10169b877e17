/*
 * Holds the same request fields as BaseParams but with CustomParamReview for the search and custom
 * parameters. It has no TypeRequest field and is open so other requests can extend it.
 */
package com.cyretro.amis.base

import com.google.gson.annotations.SerializedName

open class BaseParamsReview(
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
    var quickSearch: CustomParamReview? = null,
    @SerializedName("CustomParam")
    var customParam: CustomParamReview? = null
)
