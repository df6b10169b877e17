package com.cyretro.amis.data.response.base

import com.google.gson.annotations.SerializedName

/**
 * Người duyệt đã vượt quá giới hạn số lần duyệt (cập nhật chấm công).
 */
class DataLimit {
    @SerializedName("FullName")
    var fullName: String? = null

    @SerializedName("LimitValue")
    var limitValue: Int? = null

    @SerializedName("LimitApprove")
    var limitApprove: Double? = null
}
