/*
 * Holds a response with shift plans, an id, a list of organization units and a total count.
 */
package com.cyretro.amis.data.entities.process

import com.cyretro.amis.data.entities.OrganizationUnit
import com.cyretro.amis.data.entities.ShiftPlan
import com.google.gson.annotations.SerializedName

/**
 * TotalCount is a String, so it must be parsed before it is used in arithmetic.
 */
class ResponseParentOrganization(
    @SerializedName("Data") var data: ArrayList<ShiftPlan>? = null,
    @SerializedName("Id") var id: Int? = null,
    @SerializedName("ListOrganizationUnit") var listOrganizationUnit: List<OrganizationUnit>? = null,
    @SerializedName("TotalCount") var totalCount: String? = null
)
