/*
 * Sums up groups: joined and suggested groups as list responses, a setting type and page data.
 */
package com.cyretro.amis.data.entities.group

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.data.response.base.BaseListResponse
import com.google.gson.annotations.SerializedName

/**
 * Group comes from the fields' declared types, so Gson can build typed Group items.
 */
class GroupSummary(
    @SerializedName("GroupJoined") var groupJoined: BaseListResponse<Group>? = null,
    @SerializedName("GroupSettingType") var groupSettingType: String? = null,
    @SerializedName("GroupSuggest") var groupSuggest: BaseListResponse<Group>? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null
)
