/*
 * Receives process-wide start and stop events and copies them into
 * AMISApplication.isAppOnForceGround, whose setter runs the passcode check on start.
 */
package com.cyretro.amis

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppLifecycleObserver(private val application: AMISApplication) : LifecycleObserver {

    private fun changeStateApp() {
        application.isAppOnForceGround = !application.isAppOnForceGround
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        application.isAppOnForceGround = false
        Log.e("MISA_APP", "ON_STOP")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        // The passcode check runs inside this setter using the old isShowEnterPassCode, which is
        // set back to true only afterward.
        application.isAppOnForceGround = true
        application.isShowEnterPassCode = true
        Log.e("MISA_APP", "ON_START")

    }
}
