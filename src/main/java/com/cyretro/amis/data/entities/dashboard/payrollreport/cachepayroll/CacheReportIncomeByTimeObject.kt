/*
 * Stores the income-by-time report's choices: period and year, job position, unit id and the full
 * unit object.
 */
package com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.google.gson.annotations.SerializedName

/**
 * A null period or year means the key was absent, not zero.
 */
class CacheReportIncomeByTimeObject(
    @SerializedName("CurrentPeriod") var currentPeriod: Int? = null,
    @SerializedName("CurrentUnit") var currentUnit: OrganizationTimeSheetEntity? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("CurrentYear") var currentYear: Int? = null
)
