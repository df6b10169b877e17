package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * A salary change on a colleague's HR profile.
 */
class EmployeeSalaryHistory(
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("SalaryBasic") var salaryBasic: Double? = null,
    @SerializedName("EffectiveDate") var effectiveDate: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null
)
