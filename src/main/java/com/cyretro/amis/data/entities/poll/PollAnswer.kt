package com.cyretro.amis.data.entities.poll

import com.google.gson.annotations.SerializedName

class PollAnswer(
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OldOrgName") var oldOrgName: String? = null,
    @SerializedName("OldOrgUnitName") var oldOrgUnitName: String? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PositionName") var positionName: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserCreateFullName") var userCreateFullName: String? = null,
    @SerializedName("UserID") var userID: String? = null
)
