/*
 * A Gson body for one page of a group's users, with filter, where, properties and params strings.
 */
package com.cyretro.amis.data.param.group

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

/**
 * Page, PageIdx and PageIndex are three separate keys, and each is written only from its own
 * property, so setting one does not set the others.
 */
class GetUserPagingGroupParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Filter") var filter: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("OrFilterList") var orFilterList: String? = null,
    @SerializedName("Page") var page: Int? = null,
    @SerializedName("PageIdx") var pageIdx: Int? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Params") var params: String? = null,
    @SerializedName("Properties") var properties: String? = null,
    @SerializedName("Searchpost") var searchpost: String? = null,
    @SerializedName("Where") var where: String? = null
)
