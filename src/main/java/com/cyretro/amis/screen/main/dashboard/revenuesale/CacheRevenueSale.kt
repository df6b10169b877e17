package com.cyretro.amis.screen.main.dashboard.revenuesale

import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import java.util.Calendar

/**
 * Bộ lọc của báo cáo doanh số: vai trò, đơn vị, năm, xem theo kỳ, khoảng thời gian
 */
class CacheRevenueSale(
    var reportRole: EReportTypeByRole = EReportTypeByRole.BOD_SALE_REVENUE,
    var currentUnit: OrganizationEntity? = null,
    var year: Int = Calendar.getInstance().get(Calendar.YEAR),
    var viewBy: EReportingPeriod = EReportingPeriod.MONTH,
    var timeRangeReport: TimeFilterEnum = TimeFilterEnum.THIS_MONTH,
    var fromDate: Calendar? = null,
    var toDate: Calendar? = null
)
