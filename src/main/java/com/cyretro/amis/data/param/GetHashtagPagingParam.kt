/*
 * A Gson body for one page of hashtags, with size, sort, search and group.
 */
package com.cyretro.amis.data.param

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

/**
 * QuickSearch is typed Any, so Gson writes whatever object the caller puts there according to its
 * runtime type.
 */
class GetHashtagPagingParam(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("Sort") var sort: String? = null,
    @SerializedName("QuickSearch") var quickSearch: Any? = null,
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("Searchpost") var searchpost: String? = null
)
