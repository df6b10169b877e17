package com.cyretro.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName

class CacheHumanResourceSetting(
    @SerializedName("HrQuantity") var hrQuantity: String? = null,
    @SerializedName("HrStructure") var hrStructure: String? = null,
    @SerializedName("HrVary") var hrVary: String? = null,
    @SerializedName("CurrentTimeRangeFilter") var currentTimeRangeFilter: String? = null
)
