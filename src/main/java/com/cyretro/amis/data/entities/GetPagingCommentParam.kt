package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Paging of a request's comments and activity log: the page, and an optional filter and sort the
 * server reads (Base64 of its JSON filter).
 */
class GetPagingCommentParam(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("Filter") var filter: String? = null,
    @SerializedName("Sort") var sort: Any? = null
)
