package com.cyretro.amis.screen.main.dashboard.revenuesale

import com.google.gson.annotations.SerializedName

/**
 * Yêu cầu báo cáo doanh số: các giá trị cài đặt của báo cáo
 */
class RevenueSaleParam(
    @SerializedName("SettingValue") var settingValue: SettingValue? = null
)
