/*
 * Holds one booking member as Gson reads it: user id and user name, full name, avatar, several
 * email fields, organisation unit and job position.
 */
package com.cyretro.amis.data.entities.roombooking.member

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable string. ContactEma, ContactEmail, Email and OfficeEmail map to four
 * separate properties, and None and RemoveIf are each kept under a key of their own.
 */
class MemberRoomBookingEntity(
    @SerializedName("Avatar") var avatar: String? = null,
    @SerializedName("ContactEma") var contactEma: String? = null,
    @SerializedName("ContactEmail") var contactEmail: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("None") var none: String? = null,
    @SerializedName("OfficeEmail") var officeEmail: String? = null,
    @SerializedName("RemoveIf") var removeIf: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null
)
