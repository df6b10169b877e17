/*
 * Holds one allocation norm record as read from or written to JSON by Gson, including its job
 * position, location category, organization unit, quantity and a list of detail entries.
 */
package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
/**
 * Every property is a nullable var defaulting to null, so any key absent from the JSON stays null.
 * The annotated properties use lowercase names in Kotlin but still map to capitalized JSON keys.
 */
data class AllocationNormEntity(

    var AllocationNormID: Int? = null,

    var AllocationNormName: String? = null,

    var AllocationNormType: Int? = null,

    @SerializedName("Details") var details: ArrayList<DetailAllocationNorm>? = null,

    var JobPositionAmisID: String? = null,

    var JobPositionCode: String? = null,

    @SerializedName("JobPositionName") var jobPositionName: String? = null,

    var LocationCategoryID: Int? = null,

    var LocationCategoryName: String? = null,

    var OrganizationUnitAmisID: String? = null,

    @SerializedName("OrganizationUnitCode") var organizationUnitCode: String? = null,

    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,

    @SerializedName("Quantity") var quantity: Int? = null,
)
