package com.cyretro.amis.data.entities.shift

import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.google.gson.annotations.SerializedName

class WorkingShift(
    var isSelected: Boolean? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("ReplaceTimekeeping") var replaceTimekeeping: Boolean? = null,
    @SerializedName("ReplaceTimekeepingData") var replaceTimekeepingData: ReplaceTimekeepingData? = null
)
