/*
 * Groups the saved filters of three reports, each in its own holder, with a time-range string, as
 * one JSON object.
 */
package com.cyretro.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName

/**
 * The three holders default to empty instances, not null, so a new setting can be filled in
 * directly.
 */
class CacheHumanResourceSetting(
    @SerializedName("HrQuantity") var hrQuantity: CacheHumanResourceQuantity? = CacheHumanResourceQuantity(),
    @SerializedName("HrStructure") var hrStructure: CacheHumanResourceStructure? = CacheHumanResourceStructure(),
    @SerializedName("HrVary") var hrVary: CacheHumanResourceVary? = CacheHumanResourceVary(),
    @SerializedName("CurrentTimeRangeFilter") var currentTimeRangeFilter: String? = null
)
