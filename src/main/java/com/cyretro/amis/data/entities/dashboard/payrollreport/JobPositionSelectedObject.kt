package com.cyretro.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

class JobPositionSelectedObject(
    @SerializedName("JobPositionName") var jobPositionName: String? = null
)
