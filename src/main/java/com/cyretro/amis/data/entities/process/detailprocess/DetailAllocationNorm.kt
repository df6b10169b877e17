/*
 * Holds one detail line of an allocation norm read from JSON by Gson: an asset type plus a
 * quantity.
 */
package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
/**
 * The first two properties carry no SerializedName, so Gson matches them by their own capitalised
 * names; every property stays null when its key is absent.
 */
data class DetailAllocationNorm(
    var AllocationNormDetailID: Int? = null,
    var AllocationNormID: Int? = null,
    @SerializedName("AssetTypeCode") var assetTypeCode: String? = null,
    @SerializedName("AssetTypeID") var assetTypeID: Int? = null,
    @SerializedName("AssetTypeName") var assetTypeName: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("Quantity") var quantity: Int? = null
)
