package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * IsParent is typed Any? though it defaults to false, so readers cannot assume a Boolean.
 */
data class OrganizationTimeSheetEntity(
    var OrganizationUnitCode: String? = null,
    var OrganizationUnitID: Any? = null,
    var OrganizationUnitName: String? = null,
    var ParentID: Any? = null,
    var MISACode: String? = null,
    var OrgIDConvert: String? = null,
    var Inactive: Boolean = false,
    var IsParent: Any? = false,
    var selected: Boolean = false
)
