package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The approvers last chosen for each kind of timekeeping application.
 */
class CnBUserOptionObject(
    @SerializedName("AttendanceEmployee") var attendanceEmployee: ChildApplication? = null,
    @SerializedName("OvertimeEmployee") var overtimeEmployee: ChildApplication? = null,
    @SerializedName("SoonlateEmployee") var soonlateEmployee: ChildApplication? = null,
    @SerializedName("MissionAllowanceEmployee") var missionAllowanceEmployee: ChildApplication? = null,
    @SerializedName("UpdateTimekeepingEmployee") var updateTimekeepingEmployee: ChildApplication? = null,
    @SerializedName("ChangeShiftEmployee") var changeShiftEmployee: ChildApplication? = null
)
