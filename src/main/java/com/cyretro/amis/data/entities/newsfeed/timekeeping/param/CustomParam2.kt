package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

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
    var FromDate: String? = null,
    var EmployeeIDs: String? = null,
    var ToDate: String? = null,
    var WorkingShiftID: Int? = null,
    var WorkingShiftIDs: String? = null,
    var AttendanceTypeID: Int? = null,
    var Year: Int? = null,
    var EmployeeFilter: String? = null
)
