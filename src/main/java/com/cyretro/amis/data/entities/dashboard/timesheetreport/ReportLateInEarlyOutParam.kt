package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
/**
 * Every field here defaults to null, unlike the by-department param, whose DataNumberDepartment
 * defaults to 5.
 */
data class ReportLateInEarlyOutParam(
    @SerializedName("ToDate") var toDate : String? =null,
    @SerializedName("FromDate") var fromDate: String?= null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    var StatisticalCriteria : Int? = null,//description: "Tiêu chí thống kê(1: Đi muộn về sớm/ 2: Tỉ lệ đi muộn về sớm/ 3: Thời gian đi muộn về sớm )"
    @SerializedName("IsRefresh") var isRefresh: Boolean? = null,
    @SerializedName("IsReload") var isReload: Boolean? = null,
    @SerializedName("OptionLimitDisplay") var optionLimitDisplay: Int? = null,
    @SerializedName("NumberLateEarly") var numberLateEarly : Int? = null,
    @SerializedName("TotalEmployee") var totalEmployee : Int? = null,
)
