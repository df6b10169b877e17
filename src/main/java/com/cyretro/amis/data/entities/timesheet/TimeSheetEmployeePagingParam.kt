/*
 * A Gson body for one page of the employee timesheet list. It carries the shared CustomParam to
 * Uniform block plus PageIndex and a CustomFilter string.
 */
package com.cyretro.amis.data.entities.timesheet

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var with a default, so the caller fills in only the page and filter
 * it uses.
 */
class TimeSheetEmployeePagingParam(
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null,
    @SerializedName("CustomFilter") var customFilter: String? = null
)
