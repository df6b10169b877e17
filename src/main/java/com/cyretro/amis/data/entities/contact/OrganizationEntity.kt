/*
 * Holds one organization unit that Gson reads from or writes to JSON. Properties with
 * @SerializedName map PascalCase keys onto camelCase names, while the rest use their own
 * PascalCase names as the JSON keys. IsParent, IsProduce, IsSupport and IsBusiness are typed Any?,
 * so whatever JSON type arrives is kept as it is.
 */
package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName
/**
 * Every constructor property, including the mutable selected, ListRole, IsCompleted and
 * MISAEntityState, takes part in equals, hashCode and copy and is serialized.
 */
data class OrganizationEntity(
    @SerializedName("AreaId") val areaId: String?=null,
    @SerializedName("OrganizationUnitID") val organizationUnitID:String?=null,
    @SerializedName("OrganizationUnitCode") val organizationUnitCode: String?=null,
    val OrganizationUnitTypeID: Int?=null,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String?=null,
    @SerializedName("OrganizationUnitParentsName") var organizationUnitParentsName: String?=null,
    val MISACode:String?=null,
    @SerializedName("ParentID") val parentID : String?=null,
    @SerializedName("ParentName") val parentName: String?=null,
    val BusinessRegistrationCode:String?=null,
    val DateOfIssue : String?=null,
    val PlaceOfIssue: String?=null,
    @SerializedName("Address") val address : String?=null,
    @SerializedName("IsParent") var isParent: Any? = false,
    val IsProduce: Any?=false,
    val IsSupport: Any?=false,
    val IsBusiness: Any?=false,
    val QuantityEmployee: Int?=0,
    val IsUpdateStatusChild: Boolean?=false,
    @SerializedName("TenantID") val tenantID: String?=null,
    @SerializedName("CreatedDate") val createdDate: String?=null,
    @SerializedName("State") val state: Int?=0,

    var selected: Boolean=false,
    var ListRole: String?=null,
    var IsCompleted:Boolean?=null,
    var MISAEntityState: Int?=null
)
{
    // Not serialized and not part of equals/hashCode
    @Transient
    var hasChildren: Boolean=false
}
