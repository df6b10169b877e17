/*
 * Stores the last choices of the salary analysis report: unit, job position, salary type and the
 * period ranges as one string.
 */
package com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

/**
 * organizationUnitID and currentUnit are separate fields; nothing here keeps them matching.
 */
class CacheReportAnalysisSalaryObject(
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("ListPeriodSalaryDataString") var listPeriodSalaryDataString: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("SalaryTypeSelected") var salaryTypeSelected: Int? = null,
    @SerializedName("CurrentUnit") var currentUnit: OrganizationTimeSheetEntity? = null
)
