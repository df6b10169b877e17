package com.cyretro.amis.data.entities.timekeepremote

/**
 * All fields are nullable and default to null. BSSID is stored as a plain string with no format
 * check.
 */
data class WifiSettings(
    var WifiID : Int? = null,
var WifiName : String? = null,
    var BSSID : String? = null,
    var WorkLocationID : Int? = null,
    var WorkLocationName  : String? = null,
    var WorkLocationCode : String? = null,

    )
