/*
 * Holds one statistical option as an id and a display name, mapped to JSON keys by Gson.
 */
package com.cyretro.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName
data class ViewByObject(
        @SerializedName("StatisticalID") var statisticalID: Int? = null,
        @SerializedName("StatisticalName") var statisticalName: String? = null

)
