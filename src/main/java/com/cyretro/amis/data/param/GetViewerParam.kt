/*
 * A Gson body for one page of a post's viewers, scoped by group.
 */
package com.cyretro.amis.data.param

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

/**
 * Every key is optional; a property left unset stays null.
 */
class GetViewerParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Searchpost") var searchpost: String? = null
)
