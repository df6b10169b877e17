package com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail

import com.google.gson.annotations.SerializedName

/**
 * Tham số chi tiết báo cáo tần suất: số lần (tần suất), khoảng ngày, đơn vị, trang và tiêu chí
 * thống kê
 */
class FrequencyDetailParam(
    @SerializedName("Frequency") var frequency: Int? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("StatisticalCriteria") var statisticalCriteria: Int? = null
)
