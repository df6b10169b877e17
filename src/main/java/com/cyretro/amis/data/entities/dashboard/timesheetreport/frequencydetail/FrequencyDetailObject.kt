package com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail

import com.google.gson.annotations.SerializedName

/**
 * Một nhân viên trong chi tiết báo cáo tần suất đi muộn, về sớm
 */
class FrequencyDetailObject(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
)
