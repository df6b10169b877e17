package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit

/**
 * All fields are nullable; the chart divides AverageSalary by one million.
 */
data class IncomeByUnitObject(
	var OrganizationUnitID: Int? = null,
	var OrganizationUnitName: String? = null,
	var AverageSalary: Double? = null,
	var ShortCutName: String? = null
)
