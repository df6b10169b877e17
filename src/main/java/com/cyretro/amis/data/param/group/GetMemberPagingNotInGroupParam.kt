/*
 * A Gson body for one page of employees who are not in a group. It has a Where filter and an
 * OrderBy object.
 */
package com.cyretro.amis.data.param.group

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

/**
 * OrderBy is a Gson JsonObject, so it is written as a nested JSON object exactly as the caller
 * builds it.
 */
class GetMemberPagingNotInGroupParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("OrderBy") var orderBy: com.google.gson.JsonObject? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Searchpost") var searchpost: String? = null,
    @SerializedName("Where") var where: String? = null
)
