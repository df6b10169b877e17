package com.cyretro.amis.screen.main.dashboard.revenueanalysis

import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import java.util.Calendar

/**
 * Bộ lọc của báo cáo phân tích tài chính kinh doanh: vai trò, đơn vị, thị trường, khoảng thời gian
 */
class CacheRevenueAnalysis(
    var role: EReportRole = EReportRole.AdministrativeCouncil,
    var currentUnit: OrganizationEntity? = null,
    var market: ObjectPopup = ObjectPopup(),
    var timeRangeReport: TimeFilterEnum = TimeFilterEnum.THIS_MONTH,
    var fromDate: Calendar? = null,
    var toDate: Calendar? = null
)
