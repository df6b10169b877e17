package com.cyretro.amis.data.response.base

import com.google.gson.annotations.SerializedName

/**
 * Đơn đã có trùng thời gian với đơn đang gửi.
 */
class DuplicateApplication {
    @SerializedName("FromDate")
    var fromDate: String? = null

    @SerializedName("ToDate")
    var toDate: String? = null

    @SerializedName("AttendanceTypeName")
    var attendanceTypeName: String? = null
}
