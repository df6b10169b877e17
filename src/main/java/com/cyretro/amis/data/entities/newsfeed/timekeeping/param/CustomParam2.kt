package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
/**
 * @param FromDate: ngày bắt đầu truy vấn
 * @param EmployeeIDs: id của nhân viên cần truy vấn (dạng chuỗi)
 * @param ToDate: ngày kết thúc truy vấn
 * @param WorkingShiftID: id của ca cần truy vấn
 * @param WorkingShiftIDs: id của ca cần truy vấn (dạng chuỗi)
 * @param Year: năm
 * @param EmployeeFilter: phòng ban cần lọc
 */
data class CustomParam2(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("EmployeeIDs") var employeeIDs: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftIDs") var workingShiftIDs: String? = null,
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("EmployeeFilter") var employeeFilter: String? = null
)
