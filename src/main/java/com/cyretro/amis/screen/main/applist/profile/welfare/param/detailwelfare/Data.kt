package com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare

import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import com.google.gson.annotations.SerializedName

/** One welfare programme as the employee sees it, with the relatives registered to go with him. */
class Data(
    @SerializedName("BenefitID") var benefitID: Int? = null,
    @SerializedName("BenefitName") var benefitName: String? = null,
    @SerializedName("BenefitGroupName") var benefitGroupName: String? = null,
    @SerializedName("StartDate") var startDate: String? = null,
    @SerializedName("EndDate") var endDate: String? = null,
    @SerializedName("StatusName") var statusName: String? = null,
    @SerializedName("EmployeeStatusID") var employeeStatusID: Int? = null,
    @SerializedName("IsExpired") var isExpired: Boolean? = null,
    @SerializedName("ListRelationship") var listRelationship: ArrayList<AccompanyingRelativesWelfareEntity>? = null
)
