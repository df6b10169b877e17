package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import java.util.Calendar

/**
 * Bộ lọc của báo cáo nhân viên bán hàng xuất sắc: số người, doanh thu theo, đơn vị, khoảng ngày
 */
class ReportCacheExcellentStaff(
    @SerializedName("CurrentQuantity") var currentQuantity: ObjectPopup? = null,
    @SerializedName("CurrentRevenueBy") var currentRevenueBy: ObjectPopup? = null,
    @SerializedName("CurrentUnit") var currentUnit: OrganizationEntity? = null,
    @SerializedName("FromDate") var fromDate: Calendar? = null,
    @SerializedName("ToDate") var toDate: Calendar? = null
)
