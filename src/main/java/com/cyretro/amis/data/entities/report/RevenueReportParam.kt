/*
 * Holds revenue report request parameters for Gson. RevenueAs, AnalysisOrderAs, year and Units
 * have no SerializedName, so their Kotlin names serve as JSON keys. The date range defaults to
 * null.
 */
package com.cyretro.amis.data.entities.report

import com.google.gson.annotations.SerializedName
data class RevenueReportParam(
    @SerializedName("IncludeDraft") var includeDraft: Boolean,
    var RevenueAs : Int,
    var AnalysisOrderAs : Int,
    @SerializedName("OrganizationID") var organizationID: String,
    @SerializedName("OrganizationName") var organizationName : String?,
    @SerializedName("Period") var period : String?,
    @SerializedName("ViewReportAs") var viewReportAs : Int,
    @SerializedName("SessionReport") var sessionReport : Int,
    var year : Int,
    var Units : Int,
    @SerializedName("FromDate") var fromDate : String? = null,
    @SerializedName("ToDate") var toDate : String? = null
)
