package com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping

import com.google.android.gms.location.LocationResult

/** Receives the device positions LocationUtils reads. */
interface LocationListener {
    fun locationResponse(l: LocationResult)
}
