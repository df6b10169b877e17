package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

/**
 * Một nhân viên bán hàng xuất sắc: tên, chi nhánh, đơn vị, doanh thu; isExpand là trạng thái mở
 * rộng danh sách của dòng báo cáo
 */
class BestSellerInfo(
    var isExpand: Boolean = false,
    @SerializedName("FullName") var _FullName: String? = null,
    @SerializedName("BranchIDText") var _BranchIDText: String? = null,
    @SerializedName("OrganizationUnitIDText") var _OrganizationUnitIDText: String? = null,
    @SerializedName("UserID") var _UserID: String? = null,
    @SerializedName("EmployeeID") var _EmployeeID: String? = null,
    @SerializedName("Revenue") var _Revenue: Double? = null
)
