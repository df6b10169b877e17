package com.cyretro.amis.data.entities.dashboard.timesheetreport

/**
 * Every field here defaults to null, unlike the by-department param, whose DataNumberDepartment
 * defaults to 5.
 */
data class ReportLateInEarlyOutParam(
    var ToDate : String? =null,
    var FromDate: String?= null,
    var OrganizationUnitID: Int? = null,
    var StatisticalCriteria : Int? = null,//description: "Tiêu chí thống kê(1: Đi muộn về sớm/ 2: Tỉ lệ đi muộn về sớm/ 3: Thời gian đi muộn về sớm )"
    var IsRefresh: Boolean? = null,
    var IsReload: Boolean? = null,
    var OptionLimitDisplay: Int? = null,
    var NumberLateEarly : Int? = null,
    var TotalEmployee : Int? = null,
)
