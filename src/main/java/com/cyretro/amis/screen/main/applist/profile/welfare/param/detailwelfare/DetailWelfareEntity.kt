package com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare

import com.google.gson.annotations.SerializedName

/** The employee's answer to a welfare programme: EmployeeStatusID is a StatusWelfareEnum code (confirmed or declined). */
class DetailWelfareEntity(
    @SerializedName("BenefitID") var benefitID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeStatusID") var employeeStatusID: Int? = null
)
