package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
//Tổng hợp, thống kê đi muộn về sớm (đối với filter theo đơn vị con)
data class ReportLateInEarlyOutByDepartmentParam(
    @SerializedName("FromDate") var fromDate: String?=null,
    @SerializedName("ToDate") var toDate : String? =null,
    @SerializedName("OrganizationUnitID") var organizationUnitID : Int? = null,
    var TypeLateInEarlyOut: Int? = null,
    var DataNumberDepartment: Int = 5,//description: "số lượng đơn vị trong trường hợp biểu đồ lọc theo đơn vị con"
)
