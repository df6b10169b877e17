/*
 * Holds an organization unit ID, a from and to date as strings, a date-type name, a current unit
 * and currenViewBy object, and three integer values: optionLimitDisplay, numberLateEarly and
 * totalEmployee.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * Every property defaults to null, so an instance can be created empty and filled in field by
 * field; currentUnit and currenViewBy have no explicit JSON key.
 */
data class CacheLateInEarlyOut(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("DateTypeName") var dateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var currenViewBy: ViewByObject? = null,
    @SerializedName("OptionLimitDisplay") var optionLimitDisplay: Int? = null,
    @SerializedName("NumberLateEarly") var numberLateEarly: Int? = null,
    @SerializedName("TotalEmployee") var totalEmployee: Int? = null,
)
