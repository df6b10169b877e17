package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/** The quarter (1-4, 5 all) and year that performance reviews are filtered by. */
class ValueSearchPerf(
    @SerializedName("Period") var period: Int? = null,
    @SerializedName("Year") var year: Int? = null
)
