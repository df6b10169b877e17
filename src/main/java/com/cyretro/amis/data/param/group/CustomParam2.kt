package com.cyretro.amis.data.param.group

import com.google.gson.annotations.SerializedName

/** The all-groups list's kind of group (GetGroupPagingParam.customParam2). */
class CustomParam2(
    @SerializedName("GroupType") var groupType: String? = null
)
