package com.cyretro.amis.data.entities.contact

/**
 * Every parameter has a default, so an empty instance can be built. The selected, ListRole and
 * IsCompleted fields sit in the constructor, so they count in equals and copy, and the Is* flags
 * typed Any? may hold non-Boolean values.
 */
data class OrganizationEntity(
    val AreaId: String?=null,
    val OrganizationUnitID:String?=null,
    val OrganizationUnitCode: String?=null,
    val OrganizationUnitTypeID: Int?=null,
    val OrganizationUnitName: String?=null,
    var OrganizationUnitParentsName: String?=null,
    val MISACode:String?=null,
    val ParentID : String?=null,
    val ParentName: String?=null,
    val BusinessRegistrationCode:String?=null,
    val DateOfIssue : String?=null,
    val PlaceOfIssue: String?=null,
    val Address : String?=null,
    var IsParent: Any? = false,
    val IsProduce: Any?=false,
    val IsSupport: Any?=false,
    val IsBusiness: Any?=false,
    val QuantityEmployee: Int?=0,
    val IsUpdateStatusChild: Boolean?=false,
    val TenantID: String?=null,
    val CreatedDate: String?=null,
    val State: Int?=0,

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
