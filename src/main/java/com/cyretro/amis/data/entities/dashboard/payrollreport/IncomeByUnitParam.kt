package com.cyretro.amis.data.entities.dashboard.payrollreport

/**
 * Income-by-unit filter. Unlike IncomeByTimeParam, it adds IsRefresh and ValueDisplay and has no
 * ReportType or year fields.
 */
data class IncomeByUnitParam(
    var IsRefresh: Boolean? = null,
    var OrganizationUnitIDs: Int? = null,
    var FromDate: String? = null,                   // Từ ngày
    var InactiveJobPosition: Boolean = false,       // Chức danh không còn hoạt động
    var InactiveOrganizationUnit: Boolean = false,  // Đơn vị không còn hoạt động
    var OrganizationUnitID: Int? = null,
    var JobPositionIDs: String? = null,             // Chuỗi ID chức danh
    var ToDate: String? = null,                     // Đến ngày
    var ValueDisplay: Int = 5                       // Giá trị hiển thị mặc định là 5
)
