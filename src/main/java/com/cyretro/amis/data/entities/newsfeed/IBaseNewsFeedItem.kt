package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class IBaseNewsFeedItem(
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("PostType") var postType: String? = null,
    @SerializedName("Storage") var storage: String? = null
)
