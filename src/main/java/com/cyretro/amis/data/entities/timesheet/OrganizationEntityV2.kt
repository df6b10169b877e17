package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/** An organization unit the user may see absences of. */
class OrganizationEntityV2(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
)
