/*
 * Holds one asset record as Gson maps it from JSON, including its nested list of locations. Every
 * property is nullable with a null default, so Kotlin generates a no-argument constructor and any
 * key missing from the JSON leaves its property null.
 */
package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
/**
 * Properties without a SerializedName annotation bind to the JSON key spelled exactly like the
 * property, hence the capitalised names. Properties typed Any take whatever Gson parses, such as a
 * string, a Double or a map. isSelect is a transient field, which Gson skips by default, so it is
 * never read or written despite its annotation, yet it still counts in equals and hashCode.
 */
data class AssetEntity(
    var AllocationDate: String? = null,
    var AllocationType: Int? = null,
    @SerializedName("AssetByLocationID") var assetByLocationID: String? = null,
    @SerializedName("AssetCode") var assetCode: String? = null,
    var AssetID: Int? = null,
    @SerializedName("AssetName") var assetName: String? = null,
    var AssetStatusID: Int? = null,
    @SerializedName("AssetTypeName") var assetTypeName: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    var IsByQuantity: Boolean? = null,
    @SerializedName("Locations") var locations: List<Location>? = null,
    var PurchaseDate: String? = null,
    @SerializedName("Quantity") var quantity: Double? = null,
    var RepresentativeName: Any? = null,
    var SerialNumber: Any? = null,
    var UsedOrganizationUnitName: String? = null,
    var WarrantyPeriod: Any? = null,
    @SerializedName("AssetTypeID") var assetTypeID: Int? = null,
    @SerializedName("AssetTypeCode") var assetTypeCode: String? = null,
    var AssetCategoryID: Int? = null,
    @SerializedName("Description") var description: Any? = null,
    var IsDepreciation: Boolean? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    var Inactive: Boolean? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("AssetCategoryName") var assetCategoryName: String? = null,
    var AssetCategoryCode: String? = null,
    var IsMaintenance: Boolean? = null,
    var IsTrackWarranty: Boolean? = null,
    var AssetCategoryMISACodeID: String? = null,
    var CustomField: Any? = null,
    var Avatar: Any? = null,
    @Transient @SerializedName("IsSelect") var isSelect: Boolean? = null
)
