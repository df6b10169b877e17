package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * A unit of the organization as a post's audience or a parent unit lists it: its id and name.
 */
class OrganizationUnit(
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
)
