package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * A row of the timesheet detail dialog: what is counted and its total.
 */
class DialogTimeSheetEntity(
    var title: String? = null,
    @SerializedName("Total") var total: String? = null
)
