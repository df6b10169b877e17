/*
 * Holds one organization unit's row for the income-by-unit chart; Gson maps the JSON keys onto
 * fields that are all nullable and default to null.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit

import com.google.gson.annotations.SerializedName
data class IncomeByUnitObject(
	@SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
	@SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
	@SerializedName("AverageSalary") var averageSalary: Double? = null,
	@SerializedName("ShortCutName") var shortCutName: String? = null
)
