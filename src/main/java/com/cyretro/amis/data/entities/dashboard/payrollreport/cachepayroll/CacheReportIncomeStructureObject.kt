package com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.google.gson.annotations.SerializedName

class CacheReportIncomeStructureObject(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("ToDate") var toDate: String? = null
)
