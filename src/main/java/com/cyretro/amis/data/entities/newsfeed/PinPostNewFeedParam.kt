package com.cyretro.amis.data.entities.newsfeed

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

class PinPostNewFeedParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("IsPin") var isPin: Int? = null,
    @SerializedName("PinFrom") var pinFrom: String? = null,
    @SerializedName("PinTo") var pinTo: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("QuickSearch") var quickSearch: Any? = null,
    @SerializedName("Searchpost") var searchpost: String? = null
)
