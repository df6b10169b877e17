package com.cyretro.amis.data.entities.timesheet

import com.cyretro.amis.customview.recycleviews.BaseEntity

/**
 * Every field is nullable with a null default, so an absent value stays null rather than becoming
 * zero or empty, and a no-argument constructor exists.
 */
data class ContentTimeSheetEntity(
    var DayType: Int? = null,
    var EndTime: String? = null,
    var WorkingHoliday: String? = null,
    var Working: Double? = null,
    var StartTime: String? = null,
    var TotalLeave: Double? = null,
    var WorkStatus: Int? = null,
    var WorkingRate: Double? = null,
    var WorkingRateHoliday: Double? = null,
    var EndBreakTime: String? = null,
    var CheckEndTime: String? = null,
    var RequieCheckIn: Int? = null,
    var TotalOvertime: String? = null,
    var CheckStartTime: String? = null,
    var OvertimeDetail: String? = null,
    var StartBreakTime: String? = null,
    var WorkingShiftID: Int? = null,
    var LastInBreakTime: Int? = null,
    var WorkingShiftCode: String? = null,
    var WorkingShiftName: String? = null,
    var CheckBreakTimeEnd: String? = null,
    var FirstOutBreakTime: Int? = null,
    var CheckBreakTimeStart: String? = null,
    var FirstOutTime: Int? = null,
    var LastInTime: Int? = null,
    var TotalMissionAllowance: Double? = null,
    var TotalWorkingActual: Double? = null,
    var AttendanceTypeName: String? = null,
    var ListAttendance: String? = null
) : BaseEntity() {
    /**
     * Body properties are left out of the data class equals, hashCode and toString, and copy()
     * resets them, so isSelect and the two others reset to defaults.
     */
    var TimeSheetEntity: TimeSheetEntity? = null
    var isSelect: Boolean = false
    var isTimeSheetSummaryType: Boolean = false
}
