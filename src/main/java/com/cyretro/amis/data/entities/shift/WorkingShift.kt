package com.cyretro.amis.data.entities.shift

import com.google.gson.annotations.SerializedName

class WorkingShift(
    @SerializedName("Any") var any: String? = null,
    var isSelected: Boolean? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null
)
