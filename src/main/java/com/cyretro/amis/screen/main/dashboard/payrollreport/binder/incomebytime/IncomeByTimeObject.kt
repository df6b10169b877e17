/*
 * A report period and its average income, read by Gson as one chart point.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime

import com.google.gson.annotations.SerializedName
data class IncomeByTimeObject(
    @SerializedName("ReportTime") var reportTime: Int? = null,
    var AverageIncom: Double? = null
)
