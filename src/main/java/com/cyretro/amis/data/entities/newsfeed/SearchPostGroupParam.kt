package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

/** The groups page of the feed search: the page and the words the group's name holds. */
class SearchPostGroupParam(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("SearchValue") var searchValue: String? = null
)
