package com.cyretro.amis.data.entities.group

import com.google.gson.annotations.SerializedName

class GroupSummary(
    @SerializedName("GroupJoined") var groupJoined: String? = null,
    @SerializedName("GroupSettingType") var groupSettingType: String? = null,
    @SerializedName("GroupSuggest") var groupSuggest: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null
)
