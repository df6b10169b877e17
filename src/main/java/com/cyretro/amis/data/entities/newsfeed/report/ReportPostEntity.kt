package com.cyretro.amis.data.entities.newsfeed.report

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

class ReportPostEntity(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("Searchpost") var searchpost: String? = null
)
