/*
 * An organization unit for timesheet reports; Gson fills annotated keys, and unannotated fields
 * follow its field naming policy.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
data class OrganizationTimeSheetEntity(
    @SerializedName("OrganizationUnitCode") var organizationUnitCode: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Any? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ParentID") var parentID: Any? = null,
    var MISACode: String? = null,
    var OrgIDConvert: String? = null,
    var Inactive: Boolean = false,
    @SerializedName("IsParent") var isParent: Any? = false,
    var selected: Boolean = false
)
