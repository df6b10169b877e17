package com.cyretro.amis.screen.main.dashboard.revenueanalysis

import com.google.gson.annotations.SerializedName

/**
 * Yêu cầu báo cáo phân tích tài chính kinh doanh: các giá trị cài đặt của báo cáo
 */
class RevenueAnalysisParam(
    @SerializedName("SettingValue") var settingValue: SettingValue? = null
)
