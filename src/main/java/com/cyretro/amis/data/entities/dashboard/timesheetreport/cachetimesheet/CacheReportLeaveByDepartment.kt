package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType

/**
 * Cache báo cáo phép năm theo phòng ban
 */
data class CacheReportLeaveByDepartment (
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("AttendanceType") var attendanceType: String? = null,
    @SerializedName("ListAttendanceType") var listAttendanceType: ArrayList<AttendanceType>? = arrayListOf(),
    @SerializedName("DateTypeName") var dateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    @SerializedName("Quantity") var quantity: Int? = null
)
