/*
 * A search request: the page index and the search text.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class SearchPostParam(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("SearchValue") var searchValue: String? = null
)
