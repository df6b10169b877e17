/*
 * A Gson body that names one employee's timesheet summary and timesheet and carries its confirm
 * flag, standard and work calculation. It also carries the shared CustomParam to Uniform block of
 * the timesheet params.
 */
package com.cyretro.amis.data.entities.timesheet

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * Here IsConfirm is a Boolean, while TimeSheetSummaryEntity reads the same key as a Double; any
 * property left at its default of null stays unset.
 */
class TimeSheetSummaryParam(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("TimeSheetSummaryID") var timeSheetSummaryID: Int? = null,
    @SerializedName("TimeSheetID") var timeSheetID: Int? = null,
    @SerializedName("IsConfirm") var isConfirm: Boolean? = null,
    @SerializedName("Standard") var standard: Int? = null,
    @SerializedName("WorkCalculator") var workCalculator: Int? = null,
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)
