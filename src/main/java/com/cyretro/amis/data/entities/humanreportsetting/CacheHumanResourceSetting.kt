package com.cyretro.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName

class CacheHumanResourceSetting(
    @SerializedName("Entities") var entities: String? = null,
    @SerializedName("HrQuantity") var hrQuantity: String? = null,
    @SerializedName("HrStructure") var hrStructure: String? = null,
    @SerializedName("HrVary") var hrVary: String? = null
)
