package com.cyretro.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName

/**
 * Tham số của các báo cáo nhân sự (số lượng, biến động, cơ cấu): đơn vị, kiểu thống kê, ngày chốt
 * (cơ cấu) và trang dữ liệu
 */
class HumanResourceParam(
    @SerializedName("IsReload") var isReload: Boolean? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("StatisticsType") var statisticsType: Int? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("DisplayCount") var displayCount: Int? = null,
    @SerializedName("StatisticsValue") var statisticsValue: String? = null,
    @SerializedName("IsRefresh") var isRefresh: Boolean? = null
)
