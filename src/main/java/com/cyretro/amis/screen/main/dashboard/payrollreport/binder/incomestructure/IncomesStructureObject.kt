/*
 * Holds one income entry for Gson parsing; Name_EN has no annotation, so its JSON key is the field
 * name itself.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure

import com.google.gson.annotations.SerializedName
data class IncomesStructureObject(
    @SerializedName("Name") var name: String? = null,
    var Name_EN: String? = null,
    @SerializedName("ValueSalary") var valueSalary: Double? = null
)
