/*
 * Records one user's vote on a poll post: the post, the chosen option, and the voter's name,
 * tenant and organisation details.
 */
package com.cyretro.amis.data.entities.poll

import com.google.gson.annotations.SerializedName

/**
 * OptionID and OrganizationUnitID are Strings while PostID is an Int. OldOrgName and
 * OldOrgUnitName are kept as separate fields beside the current organisation and unit names.
 */
class PollAnswer(
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserCreateFullName") var userCreateFullName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("OldOrgName") var oldOrgName: String? = null,
    @SerializedName("OldOrgUnitName") var oldOrgUnitName: String? = null,
    @SerializedName("PositionName") var positionName: String? = null
)
