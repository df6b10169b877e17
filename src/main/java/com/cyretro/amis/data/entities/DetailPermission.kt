/*
 * Holds the Overview and Dashboard permission strings that Gson maps from JSON.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
data class DetailPermission(
    @SerializedName("Overview") var overview: String,
    @SerializedName("Dashboard") var dashboard: String
)
