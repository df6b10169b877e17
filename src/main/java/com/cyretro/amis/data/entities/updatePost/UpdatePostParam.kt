package com.cyretro.amis.data.entities.updatePost

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

class UpdatePostParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("Searchpost") var searchpost: String? = null
)
