package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.content.Context
import android.net.wifi.WifiManager
import com.cyretro.amis.AMISApplication

/** Device facts the punch sends along. */
object Utils {
    /** The SSID of the Wi-Fi the device is on, without quotes; null when there is none. */
    @Suppress("DEPRECATION")
    fun getWifiSSID(): String? {
        val wifiManager = AMISApplication.mInstance.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val ssid = wifiManager?.connectionInfo?.ssid ?: return null
        if (ssid == WifiManager.UNKNOWN_SSID) return null
        return ssid.removePrefix("\"").removeSuffix("\"")
    }
}
