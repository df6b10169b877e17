/*
 * Request body for a calculation over a date range for one employee and one attendance type, sent
 * with the common body fields.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * FromDate and ToDate are plain strings with no order check here, so a range whose end comes
 * before its start reaches the server unchanged.
 */
class CalculateParam(
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("CustomFilter") var customFilter: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)
