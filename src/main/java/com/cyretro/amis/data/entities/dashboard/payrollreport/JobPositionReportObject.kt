package com.cyretro.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

/**
 * Một vị trí công việc của danh sách lọc báo cáo lương; isSelected là dấu chọn trên màn hình
 */
class JobPositionReportObject(
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var isSelected: Boolean = false
)
