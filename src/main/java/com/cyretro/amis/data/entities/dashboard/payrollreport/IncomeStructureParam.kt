/*
 * Holds the filter values for an income-structure payroll report query, mapped to and from JSON by
 * Gson.
 */
package com.cyretro.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName
/**
 * Annotated fields use the JSON keys given. Unannotated ones, such as InactiveJobPosition, are
 * keyed by their own property names. ValueDisplay defaults to 10.
 */
data class IncomeStructureParam(

    @SerializedName("IsRefresh") var isRefresh: Boolean? = null,

    @SerializedName("OrganizationUnitIDs") var organizationUnitIDs: Int? = null,

    @SerializedName("FromDate") var fromDate: String? = null,

    var InactiveJobPosition: Boolean = false,

    var InactiveOrganizationUnit: Boolean = false,

    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,

    var JobPositionIDs: String? = null,

    @SerializedName("ToDate") var toDate: String? = null,

    var ValueDisplay: Int = 10
)
