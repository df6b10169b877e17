/*
 * Stores a cached day-off report selection: the unit id, a date range, the chosen attendance type
 * with its option list, a date type label, the selected unit and the leave-the-most settings, with
 * keys mapped by Gson.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType

data class CacheDayOff(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("AttendanceType") var attendanceType: String? = null,
    @SerializedName("ListAttendanceType") var listAttendanceType: ArrayList<AttendanceType>? = ArrayList(),
    @SerializedName("DateTypeName") var dateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    @SerializedName("OptionLeaveTheMost") var optionLeaveTheMost: Int? = null,
    @SerializedName("NumberLeaveTheMost") var numberLeaveTheMost: Int? = null,
    @SerializedName("Quantity") var quantity: Int? = null
)
