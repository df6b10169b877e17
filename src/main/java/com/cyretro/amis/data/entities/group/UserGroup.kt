/*
 * Describes one user's membership in a group: the group, the user, and the user's name, job
 * position and unit, mapped from JSON by Gson.
 */
package com.cyretro.amis.data.entities.group

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a key missing from the JSON leaves its field
 * null.
 */
class UserGroup(
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("PinInSidebar") var pinInSidebar: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserStatus") var userStatus: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
)
