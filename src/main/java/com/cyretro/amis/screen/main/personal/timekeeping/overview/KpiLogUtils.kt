package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.util.Log
import com.cyretro.amis.data.storage.sharef.AppPreferences

/** Logs how long a punch took (AppPreferences.kpiPunchTime, in milliseconds) and failed punches. */
object KpiLogUtils {
    private const val TAG = "KPI_TIMEKEEPING"

    fun logTimekeepingTimeNow() {
        Log.i(TAG, "punch saved in ${AppPreferences.kpiPunchTime} ms")
        AppPreferences.isPunchTimeKeeping = false
    }

    fun logTimekeepingErrorTimeNow() {
        Log.w(TAG, "punch failed")
        AppPreferences.isPunchTimeKeeping = false
    }
}
