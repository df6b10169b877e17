package com.cyretro.amis.screen.main.applist.profile.welfare.param

import com.google.gson.annotations.SerializedName

/** Asks the detail of one welfare programme (BenefitID) for the employee. */
class CustomDetailWelfareParam(
    @SerializedName("BenefitID") var benefitID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null
)
