/*
 * Request body holding a DateTimeKeeping date and an OptionTimekeeping text, along with the
 * CustomParam, PageData, Approval, Bonus, Detailwelfare, Lateinearlyoutparam and Uniform fields
 * that the other request bodies share.
 */
package com.cyretro.amis.data.entities.timesheet

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

class GetTimeKeepingManagerParam(
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("OptionTimekeeping") var optionTimekeeping: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null,
    @SerializedName("DateTimeKeeping") var dateTimeKeeping: String? = null
)
