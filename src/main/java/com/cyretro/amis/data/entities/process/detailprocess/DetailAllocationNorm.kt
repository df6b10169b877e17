package com.cyretro.amis.data.entities.process.detailprocess

/**
 * All fields default to null, so a null Quantity means absent, not zero.
 */
data class DetailAllocationNorm(
    var AllocationNormDetailID: Int? = null,
    var AllocationNormID: Int? = null,
    var AssetTypeCode: String? = null,
    var AssetTypeID: Int? = null,
    var AssetTypeName: String? = null,
    var Description: String? = null,
    var Quantity: Int? = null
)
