/*
 * Body of a paged mention search that starts at page 1 with 20 rows; quickSearch is typed Any.
 */
package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class MentionUserBodyRequest(
    @SerializedName("PageSize") var pageSize: Int = 20,
    @SerializedName("QuickSearch") var quickSearch: Any? = null,
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("Filter") var filter: String? = null
)
