package com.cyretro.amis.data.entities.updatetimekeeper

/**
 * Every field defaults to null, so an instance can be built with no arguments; equals and hashCode
 * compare all fields, including audit ones.
 */
data class ReasonCategory(
    var CreatedBy: Any? = null,
    var CreatedDate: Any? = null,
    var CustomField: Any? = null,
    var EditVersion: String? = null,
    var ID: Int? = null,
    var IsSystem: Boolean? = null,
    var IsUse: Boolean? = null,
    var ModifiedBy: Any? = null,
    var ModifiedDate: Any? = null,
    var Note: Any? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var PickListID: Int? = null,
    var PickListType: String? = null,
    var PickListValue: String? = null,
    var PickListValue_EN: Any? = null,
    var SortOrder: Int? = null,
    var State: Int? = null,
    var SubsystemCode: String? = null,
    var TenantID: String? = null
)
