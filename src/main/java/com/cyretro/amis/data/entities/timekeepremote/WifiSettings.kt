/*
 * Carries one Wi-Fi entry linked to a work location for Gson mapping. Every field is nullable and
 * starts as null.
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName
/**
 * WifiID and BSSID have no SerializedName, so Gson matches them by their exact property names.
 */
data class WifiSettings(
    var WifiID : Int? = null,
@SerializedName("WifiName") var wifiName : String? = null,
    var BSSID : String? = null,
    @SerializedName("WorkLocationID") var workLocationID : Int? = null,
    @SerializedName("WorkLocationName") var workLocationName  : String? = null,
    @SerializedName("WorkLocationCode") var workLocationCode : String? = null,
    @SerializedName("MaxRate") var maxRate : Int? = null,
    @SerializedName("LinkSpeed") var linkSpeed : Int? = null,

    )
