package com.cyretro.amis.data.entities.process.detailprocess

/**
 * Every field is nullable with a default, so a no-argument constructor exists. IsSelect's backing
 * field is transient, so serializers that respect that modifier skip it. It still counts in equals
 * and hashCode, so toggling it changes equality.
 */
data class AssetEntity(
    var AllocationDate: String? = null,
    var AllocationType: Int? = null,
    var AssetByLocationID: String? = null,
    var AssetCode: String? = null,
    var AssetID: Int? = null,
    var AssetName: String? = null,
    var AssetStatusID: Int? = null,
    var AssetTypeName: String? = null,
    var EmployeeName: String? = null,
    var IsByQuantity: Boolean? = null,
    var Locations: List<Location>? = null,
    var PurchaseDate: String? = null,
    var Quantity: Double? = null,
    var RepresentativeName: Any? = null,
    var SerialNumber: Any? = null,
    var UsedOrganizationUnitName: String? = null,
    var WarrantyPeriod: Any? = null,
    var AssetTypeID: Int? = null,
    var AssetTypeCode: String? = null,
    var AssetCategoryID: Int? = null,
    var Description: Any? = null,
    var IsDepreciation: Boolean? = null,
    var SortOrder: Int? = null,
    var Inactive: Boolean? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var AssetCategoryName: String? = null,
    var AssetCategoryCode: String? = null,
    var IsMaintenance: Boolean? = null,
    var IsTrackWarranty: Boolean? = null,
    var AssetCategoryMISACodeID: String? = null,
    var CustomField: Any? = null,
    var Avatar: Any? = null,
    @Transient var IsSelect: Boolean? = null
)
