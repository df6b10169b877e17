package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

/**
 * Giá trị cài đặt của báo cáo nhân viên bán hàng xuất sắc
 */
class BestSellerSettingValue(
    @SerializedName("RevenueOf") var revenueOf: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("EndDate") var endDate: String? = null,
    @SerializedName("QuantityCRM2") var quantityCRM2: Int? = null,
    @SerializedName("OrganizationID") var organizationID: String? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("CompanyCode") var companyCode: String? = null
)
