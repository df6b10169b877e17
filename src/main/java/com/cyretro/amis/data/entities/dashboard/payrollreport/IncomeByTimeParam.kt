/*
 * Mutable Gson data holder whose annotated properties serialize under capitalized keys such as
 * "FromDate", while unannotated properties like JobPositionIDs keep their own names.
 */
package com.cyretro.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName
/**
 * Every property has a default, null or false, so callers can construct it empty and assign only
 * the fields they need.
 */
data class IncomeByTimeParam(
    @SerializedName("FromDate") var fromDate: String? = null,
    var InactiveJobPosition: Boolean = false,
    var InactiveOrganizationUnit: Boolean = false,
    var JobPositionIDs: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("ReportType") var reportType : Int? = null,
    var TotalYear : Int? = null,
    @SerializedName("Year") var year : Int? = null
)
