/*
 * Carries a set of optional filter values as one object for Gson. Annotated properties map to the
 * JSON keys given in their SerializedName. Unannotated ones, such as ListUserGroupID, use the
 * property name itself as the key, so renaming them changes the JSON key too.
 */
package com.cyretro.amis.data.param

import com.google.gson.annotations.SerializedName
/**
 * Every property is nullable and defaults to null, except IsForward and IsForwarded, which start
 * as false. A caller can set only the fields it needs, through named arguments or the mutable
 * vars.
 */
data class CustomParamCAB(
    @SerializedName("EmployeeID") var employeeID: Int?= null,
    @SerializedName("IsApprover") var isApprover: Boolean? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    var IsApproved: Boolean? = null,
    var IsForward: Boolean? = false,
    var IsForwarded: Boolean? = false,
    var ListUserGroupID: String? = null,
    var ListValueFilter: String? = null,
    @SerializedName("AreaID") var areaID: String? = null,
    @SerializedName("OrganizationManagerID") var organizationManagerID: String? = null,
    var SettingJobPosition: String? = null,
    var SettingOrganizationID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("ShowTimeKeepingJournal") var showTimeKeepingJournal: Boolean? = null,
    @SerializedName("IsGetOldTimeLog") var isGetOldTimeLog: Boolean? = null,
    @SerializedName("ApproveStatus") var approveStatus: Int? = null,
    @SerializedName("NodeID") var nodeID: String? = null,
    @SerializedName("NodeProfileID") var nodeProfileID: String? = null,
    @SerializedName("FromTime") var fromTime: String? = null,
    @SerializedName("ToTime") var toTime: String? = null
)
