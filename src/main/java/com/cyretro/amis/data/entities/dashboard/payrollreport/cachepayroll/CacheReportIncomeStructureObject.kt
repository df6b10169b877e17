/*
 * Stores the income structure report's choices: a date range as strings, job position, unit id and
 * unit object.
 */
package com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

/**
 * The dates stay unparsed strings, so their format is whatever the writer stored.
 */
class CacheReportIncomeStructureObject(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("CurrentUnit") var currentUnit: OrganizationTimeSheetEntity? = null
)
