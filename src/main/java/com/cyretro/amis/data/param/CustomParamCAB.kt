package com.cyretro.amis.data.param

/**
 * Every field is optional and mutable; only IsForward and IsForwarded default to false, the rest
 * start as null.
 */
data class CustomParamCAB(
    var EmployeeID: Int?= null,
    var IsApprover: Boolean? = null,
    var Status: Int? = null,
    var Year: Int? = null,
    var IsApproved: Boolean? = null,
    var IsForward: Boolean? = false,
    var IsForwarded: Boolean? = false,
    var ListUserGroupID: String? = null,
    var ListValueFilter: String? = null,
    var AreaID: String? = null,
    var OrganizationManagerID: String? = null,
    var SettingJobPosition: String? = null,
    var SettingOrganizationID: String? = null,
    var UserID: String? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var Type: Int? = null,
    var OrganizationUnitID: Int? = null
)
