package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

class GPSSettings(
    var GPSName: String? = null,
    @SerializedName("AllowedRadius") var allowedRadius: String? = null,
    @SerializedName("Latitude") var latitude: String? = null,
    @SerializedName("Longitude") var longitude: String? = null,
    @SerializedName("WorkLocationCode") var workLocationCode: String? = null,
    @SerializedName("WorkLocationID") var workLocationID: Int? = null,
    @SerializedName("WorkLocationName") var workLocationName: String? = null
)
