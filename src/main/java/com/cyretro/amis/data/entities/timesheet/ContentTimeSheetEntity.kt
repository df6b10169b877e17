/*
 * Holds one timesheet record's shift, break and check times with working, leave, overtime and
 * allowance totals, filled by Gson from keys named in @SerializedName. Properties without that
 * annotation use their own names as keys under default Gson naming, which is why they keep
 * capitalised names such as WorkStatus.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.customview.recycleviews.BaseEntity

/**
 * Only the constructor properties take part in the generated equals, hashCode, toString and copy,
 * so two rows differing only in the body properties below compare equal.
 */
data class ContentTimeSheetEntity(
    @SerializedName("DayType") var dayType: Int? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("WorkingHoliday") var workingHoliday: String? = null,
    @SerializedName("Working") var working: Double? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("TotalLeave") var totalLeave: Double? = null,
    var WorkStatus: Int? = null,
    @SerializedName("WorkingRate") var workingRate: Double? = null,
    var WorkingRateHoliday: Double? = null,
    @SerializedName("EndBreakTime") var endBreakTime: String? = null,
    @SerializedName("CheckEndTime") var checkEndTime: String? = null,
    var RequieCheckIn: Int? = null,
    var TotalOvertime: String? = null,
    @SerializedName("CheckStartTime") var checkStartTime: String? = null,
    @SerializedName("OvertimeDetail") var overtimeDetail: String? = null,
    @SerializedName("StartBreakTime") var startBreakTime: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    var LastInBreakTime: Int? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("CheckBreakTimeEnd") var checkBreakTimeEnd: String? = null,
    var FirstOutBreakTime: Int? = null,
    @SerializedName("CheckBreakTimeStart") var checkBreakTimeStart: String? = null,
    @SerializedName("FirstOutTime") var firstOutTime: Int? = null,
    @SerializedName("LastInTime") var lastInTime: Int? = null,
    @SerializedName("TotalMissionAllowance") var totalMissionAllowance: Double? = null,
    @SerializedName("TotalWorkingActual") var totalWorkingActual: Double? = null,
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("ListAttendance") var listAttendance: String? = null
) : BaseEntity() {
    // Nested timesheet read from the "TimeSheetEntity" key, left null when the payload lacks it.
    @SerializedName("TimeSheetEntity") var timeSheetEntity: TimeSheetEntity? = null
    // UI selection flag; copy() resets it to false.
    var isSelect: Boolean = false
    var isTimeSheetSummaryType: Boolean = false
}
