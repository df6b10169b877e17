package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

/**
 * Khoảng ngày của một báo cáo
 */
class DateData(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null
)
