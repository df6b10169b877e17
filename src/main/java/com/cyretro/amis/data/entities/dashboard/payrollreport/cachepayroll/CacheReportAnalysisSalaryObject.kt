package com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.google.gson.annotations.SerializedName

class CacheReportAnalysisSalaryObject(
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("ListPeriodSalaryDataString") var listPeriodSalaryDataString: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("SalaryTypeSelected") var salaryTypeSelected: String? = null
)
