package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class MentionUserBodyRequest(
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("QuickSearch") var quickSearch: Any? = null
)
