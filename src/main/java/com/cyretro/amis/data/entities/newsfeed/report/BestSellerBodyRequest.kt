package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

/**
 * Yêu cầu báo cáo nhân viên bán hàng xuất sắc: các giá trị cài đặt của báo cáo
 */
class BestSellerBodyRequest(
    @SerializedName("SettingValue") var settingValue: BestSellerSettingValue? = null
)
