package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure

/**
 * One income item with Vietnamese and English names and its salary value; every field may be null.
 */
data class IncomesStructureObject(
    var Name: String? = null,
    var Name_EN: String? = null,
    var ValueSalary: Double? = null
)
