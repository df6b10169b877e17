package com.cyretro.amis.screen.main.applist.profile.welfare.param

import com.google.gson.annotations.SerializedName

/**
 * A welfare of the employee: his state in it (employeeStatusID, a StatusWelfareEnum code), whether it has
 * expired and when he confirmed it.
 */
class PageData(
    @SerializedName("EmployeeStatusID") var employeeStatusID: Int? = null,
    @SerializedName("IsExpired") var isExpired: Boolean? = null,
    @SerializedName("ConfirmationTime") var confirmationTime: String? = null,
    @SerializedName("BenefitID") var benefitID: Int? = null,
    @SerializedName("BenefitName") var benefitName: String? = null,
    @SerializedName("BenefitGroupName") var benefitGroupName: String? = null,
    @SerializedName("StatusName") var statusName: String? = null
)
