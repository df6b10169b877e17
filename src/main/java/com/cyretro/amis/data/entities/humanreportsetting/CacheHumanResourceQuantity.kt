package com.cyretro.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName

class CacheHumanResourceQuantity(
    @SerializedName("CurrentYearFilter") var currentYearFilter: String? = null
)
