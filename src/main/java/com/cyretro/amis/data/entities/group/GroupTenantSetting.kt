/*
 * Holds a group's join and suggestion settings and its setting type, each bound by Gson to the
 * JSON key its SerializedName gives.
 */
package com.cyretro.amis.data.entities.group

import com.google.gson.annotations.SerializedName

/**
 * pageData is an untyped list, so Gson fills it with maps, lists, strings, doubles or booleans
 * rather than typed objects.
 */
class GroupTenantSetting(
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("GroupJoined") var groupJoined: String? = null,
    @SerializedName("GroupSettingType") var groupSettingType: Int? = null,
    @SerializedName("GroupSuggest") var groupSuggest: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null
)
