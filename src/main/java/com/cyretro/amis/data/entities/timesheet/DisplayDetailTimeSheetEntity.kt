package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/** A row of the daily detail lists: its label and its value, which the rows show as display and count. */
class DisplayDetailTimeSheetEntity(
    @SerializedName("ItemTitle") var itemTitle: String? = null,
    @SerializedName("SubTitle") var subTitle: String? = null
) {
    val display: String? get() = itemTitle
    val count: String? get() = subTitle
}
