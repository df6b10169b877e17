package com.cyretro.amis.data.entities.newsfeed.searchgroup

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's membership of a group (GroupOverview.User).
 */
class User(
    @SerializedName("UserStatus") var userStatus: Int? = null,
    @SerializedName("PinInSidebar") var pinInSidebar: Int? = null,
    @SerializedName("UserGroupID") var userGroupID: Int? = null
)
