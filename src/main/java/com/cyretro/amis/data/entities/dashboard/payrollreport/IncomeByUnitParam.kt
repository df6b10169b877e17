package com.cyretro.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName
/**
 * Income-by-unit filter. Unlike IncomeByTimeParam, it adds IsRefresh and ValueDisplay and has no
 * ReportType or year fields.
 */
data class IncomeByUnitParam(
    @SerializedName("IsRefresh") var isRefresh: Boolean? = null,
    @SerializedName("OrganizationUnitIDs") var organizationUnitIDs: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,                   // Từ ngày
    var InactiveJobPosition: Boolean = false,       // Chức danh không còn hoạt động
    var InactiveOrganizationUnit: Boolean = false,  // Đơn vị không còn hoạt động
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    var JobPositionIDs: String? = null,             // Chuỗi ID chức danh
    @SerializedName("ToDate") var toDate: String? = null,                     // Đến ngày
    var ValueDisplay: Int = 5                       // Giá trị hiển thị mặc định là 5
)
