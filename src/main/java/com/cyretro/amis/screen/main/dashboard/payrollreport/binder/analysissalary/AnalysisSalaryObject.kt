/*
 * Holds one salary band and its employee count as parsed by Gson; ToSalary uses its own name as
 * the JSON key.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary

import com.google.gson.annotations.SerializedName
data class AnalysisSalaryObject(
    @SerializedName("FromSalary") var fromSalary: Double? = null,
    var ToSalary: Double? = null,
    @SerializedName("TotalEmployee") var totalEmployee: Int? = null
)
