/*
 * Describes one working shift with its start, end and break times and the check-in windows around
 * them, plus two selection flags used by the screen.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class WorkingShiftEntity(
    @SerializedName("CheckBreakTimeIn") var checkBreakTimeIn: Any? = null,
    @SerializedName("CheckBreakTimeOut") var checkBreakTimeOut: Any? = null,
    @SerializedName("CheckEndTime") var checkEndTime: Any? = null,
    @SerializedName("CheckStartTime") var checkStartTime: Any? = null,
    @SerializedName("EndBreakTime") var endBreakTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("IsBreakTime") var isBreakTime: Any? = null,
    var isSelected: Boolean? = null,
    var isSelectedWorkShift: Boolean = false,
    @SerializedName("StartBreakTime") var startBreakTime: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("StartTimeInFrom") var startTimeInFrom: String? = null,
    @SerializedName("StartTimeInTo") var startTimeInTo: String? = null,
    @SerializedName("BreakTimeOutFrom") var breakTimeOutFrom: String? = null,
    @SerializedName("BreakTimeInTo") var breakTimeInTo: String? = null
)
