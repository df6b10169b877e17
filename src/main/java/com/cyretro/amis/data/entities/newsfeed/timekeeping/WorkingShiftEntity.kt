package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class WorkingShiftEntity(
    @SerializedName("CheckBreakTimeIn") var checkBreakTimeIn: String? = null,
    @SerializedName("CheckBreakTimeOut") var checkBreakTimeOut: String? = null,
    @SerializedName("CheckEndTime") var checkEndTime: String? = null,
    @SerializedName("CheckStartTime") var checkStartTime: String? = null,
    @SerializedName("EndBreakTime") var endBreakTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("IsBreakTime") var isBreakTime: Boolean? = null,
    var isSelected: Boolean? = null,
    var isSelectedWorkShift: Boolean = false,
    @SerializedName("StartBreakTime") var startBreakTime: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null
)
