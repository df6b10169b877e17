package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class DialogTimeSheetEntity(
    @SerializedName("Total") var total: String? = null
)
