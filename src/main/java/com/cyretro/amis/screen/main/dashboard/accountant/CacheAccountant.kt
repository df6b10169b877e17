package com.cyretro.amis.screen.main.dashboard.accountant

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import java.util.Calendar

/**
 * Bộ lọc của báo cáo kế toán (đơn vị, khoảng thời gian, có tính doanh thu không), lưu dưới
 * khóa CACHE_ACCOUNTANT
 */
class CacheAccountant(
    @SerializedName("CurrentUnit") var currentUnit: OrganizationEntity? = null,
    @SerializedName("IncludeRevenue") var includeRevenue: Boolean = false,
    @SerializedName("TimeRangeReport") var timeRangeReport: TimeFilterEnum = TimeFilterEnum.THIS_MONTH,
    @SerializedName("FromDate") var fromDate: Calendar? = null,
    @SerializedName("ToDate") var toDate: Calendar? = null
) {
    // the dates of the default period (this month), as the settings show them
    init { if (fromDate == null) DateTimeUtil.getTimeFilterByEnum(timeRangeReport) { from, to -> fromDate = from; toDate = to } }
}
