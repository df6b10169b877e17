package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class ProcessStep(
    @SerializedName("IsEnd") var isEnd: Boolean? = null,
    @SerializedName("IsStart") var isStart: Boolean? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Status") var status: Int? = null
)
