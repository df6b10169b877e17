package com.cyretro.amis.data.entities.process.detailprocess

/**
 * Every field defaults to null, so this can be built with no arguments; copy() shares the same
 * Details list.
 */
data class AllocationNormEntity(

    var AllocationNormID: Int? = null,

    var AllocationNormName: String? = null,

    var AllocationNormType: Int? = null,

    var Details: ArrayList<DetailAllocationNorm>? = null,

    var JobPositionAmisID: String? = null,

    var JobPositionCode: String? = null,

    var JobPositionName: String? = null,

    var LocationCategoryID: Int? = null,

    var LocationCategoryName: String? = null,

    var OrganizationUnitAmisID: String? = null,

    var OrganizationUnitCode: String? = null,

    var OrganizationUnitName: String? = null,

    var Quantity: Int? = null,
)
