package com.cyretro.amis.data.entities.dashboard.timesheetreport

//Tổng hợp, thống kê đi muộn về sớm (đối với filter theo đơn vị con)
data class ReportLateInEarlyOutByDepartmentParam(
    var FromDate: String?=null,
    var ToDate : String? =null,
    var OrganizationUnitID : Int? = null,
    var TypeLateInEarlyOut: Int? = null,
    var DataNumberDepartment: Int = 5,//description: "số lượng đơn vị trong trường hợp biểu đồ lọc theo đơn vị con"
)
