package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * A job change on a colleague's HR profile.
 */
class EmployeePromotion(
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("JobLevelName") var jobLevelName: String? = null,
    @SerializedName("EmployeeGradeName") var employeeGradeName: String? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("EmployeeStatusName") var employeeStatusName: String? = null,
    @SerializedName("SupervisorName") var supervisorName: String? = null,
    @SerializedName("ReportToName") var reportToName: String? = null,
    @SerializedName("EmployeeNatureName") var employeeNatureName: String? = null,
    @SerializedName("Description") var description: String? = null
)
