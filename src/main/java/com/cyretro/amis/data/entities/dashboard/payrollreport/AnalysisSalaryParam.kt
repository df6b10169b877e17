package com.cyretro.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

/**
 * Tham số báo cáo phân tích lương: đơn vị, chức danh, các khoảng lương (chuỗi JSON [{From, To}]) và
 * loại lương
 */
class AnalysisSalaryParam(
    var InactiveJobPosition: Boolean = false,
    var InactiveOrganizationUnit: Boolean = false,
    var JobPositionIDs: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    var SalaryDataString: String? = null,
    var SalaryType: Int? = null
)
