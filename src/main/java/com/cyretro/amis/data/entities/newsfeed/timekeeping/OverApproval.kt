package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper

/** The applications waiting for approval (mine or for me), per kind, and how many there are. */
class OverApproval(
    @SerializedName("Count") var count: Int? = null,
    @SerializedName("Data") var data: OverApprovalData? = null
)

/** The waiting applications of one approval request, one list per kind. */
class OverApprovalData(
    @SerializedName("Attendance") var attendance: ArrayList<Attendance>? = null,
    @SerializedName("LateInEarlyOut") var lateInEarlyOut: ArrayList<LateInEarlyOut>? = null,
    @SerializedName("OverTime") var overTime: ArrayList<OverTime>? = null,
    @SerializedName("MissionAllowance") var missionAllowance: ArrayList<RecommendedWorkEntity>? = null,
    @SerializedName("UpdateTimekeeper") var updateTimekeeper: ArrayList<UpdateTimekeeper>? = null,
    @SerializedName("ChangeShift") var changeShift: ArrayList<ChangeShiftAppEmployeeModel>? = null,
    @SerializedName("TimeKeepingRemote") var timeKeepingRemote: ArrayList<TimeKeepRemoteEntity>? = null
)
