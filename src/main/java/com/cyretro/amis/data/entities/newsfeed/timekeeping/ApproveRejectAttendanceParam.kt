package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

class ApproveRejectAttendanceParam(
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("AttendanceID") var attendanceID: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("RequestStatus") var requestStatus: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)
