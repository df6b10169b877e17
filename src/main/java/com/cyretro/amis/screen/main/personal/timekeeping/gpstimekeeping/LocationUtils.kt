package com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.LocationResult

/**
 * Reads the device position from the GPS provider (the network one when GPS gives none) and hands
 * each fix to the listener until stopUpdateLocation. The last known fix is handed on at once.
 */
class LocationUtils(context: Context, private val listener: LocationListener) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val updates = android.location.LocationListener { location: Location ->
        listener.locationResponse(LocationResult.create(listOf(location)))
    }

    init {
        inicializeLocation()
    }

    @SuppressLint("MissingPermission")
    fun inicializeLocation() {
        try {
            val provider = if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
            locationManager.getLastKnownLocation(provider)?.let {
                listener.locationResponse(LocationResult.create(listOf(it)))
            }
            locationManager.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper())
        } catch (e: Exception) {
            // No location permission or provider: no position is handed on.
        }
    }

    fun stopUpdateLocation() {
        locationManager.removeUpdates(updates)
    }
}
