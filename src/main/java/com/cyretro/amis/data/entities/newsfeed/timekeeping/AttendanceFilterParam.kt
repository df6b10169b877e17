/*
 * Gson request body for filtering attendance lists by status, role flags and page.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * Two separate fields, customParam and customParams, are sent under the keys CustomParam and
 * CustomParams. Elements of pageData are typed Any, so Gson reads JSON objects in it as maps and
 * numbers as Double. pageIndex and pageSize stay null unless the caller sets them.
 */
class AttendanceFilterParam(
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("CustomParams") var customParams: CustomParam? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("IsAdminRole") var isAdminRole: Boolean? = null,
    @SerializedName("IsApprover") var isApprover: Boolean? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)
