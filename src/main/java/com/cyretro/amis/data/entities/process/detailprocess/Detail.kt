package com.cyretro.amis.data.entities.process.detailprocess

import com.cyretro.amis.data.entities.ShiftPlan
import com.google.gson.annotations.SerializedName

class Detail(
    @SerializedName("Data") var data: ArrayList<ShiftPlan>? = null,
    @SerializedName("SubCode") var subCode: Int? = null
)
