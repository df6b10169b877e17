package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

/**
 * The value a display condition compares with: the chosen items, or a range (from, to) of
 * numbers or dates written as text.
 */
class ValueX(
    @SerializedName("ListData") var listData: ArrayList<ValueDataAny>? = null,
    @SerializedName("FromValue") var fromValue: String? = null,
    @SerializedName("ToValue") var toValue: String? = null
)
