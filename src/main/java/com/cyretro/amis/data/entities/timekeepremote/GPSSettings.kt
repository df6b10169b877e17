/*
 * One GPS work location: a Latitude and Longitude with an AllowedRadius, plus its code, ID and
 * name; GPSName lacks SerializedName, so Gson matches it by field name.
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

class GPSSettings(
    var GPSName: String? = null,
    @SerializedName("AllowedRadius") var allowedRadius: Double? = null,
    @SerializedName("Latitude") var latitude: Double? = null,
    @SerializedName("Longitude") var longitude: Double? = null,
    @SerializedName("WorkLocationCode") var workLocationCode: String? = null,
    @SerializedName("WorkLocationID") var workLocationID: Int? = null,
    @SerializedName("WorkLocationName") var workLocationName: String? = null
)
