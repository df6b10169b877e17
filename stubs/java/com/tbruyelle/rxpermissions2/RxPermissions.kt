// Stand-in for RxPermissions: asks Android for runtime permissions through a headless fragment and emits the combined answer.
package com.tbruyelle.rxpermissions2

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class RxPermissions {
    private val fragmentManager: () -> FragmentManager
    private val context: () -> Context

    constructor(activity: FragmentActivity) {
        fragmentManager = { activity.supportFragmentManager }
        context = { activity }
    }

    constructor(fragment: Fragment) {
        fragmentManager = { fragment.childFragmentManager }
        context = { fragment.requireContext() }
    }

    /**
     * Emits one [Permission], granted only if every one of [permissions] is granted; those not granted yet are asked
     * for first. Runs on the main thread, where the request must be made.
     */
    fun requestEachCombined(vararg permissions: String?): Observable<Permission> {
        val names = permissions.filterNotNull()
        val name = names.joinToString(", ")
        return Observable.create<Permission> { emitter ->
            val missing = names.filter {
                ContextCompat.checkSelfPermission(context(), it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                emitter.onNext(Permission(name, true))
                emitter.onComplete()
            } else {
                requestFragment().request(missing.toTypedArray()) { granted ->
                    emitter.onNext(Permission(name, granted))
                    emitter.onComplete()
                }
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun requestFragment(): PermissionRequestFragment {
        val manager = fragmentManager()
        return manager.findFragmentByTag(PermissionRequestFragment.TAG) as PermissionRequestFragment?
            ?: PermissionRequestFragment().also {
                manager.beginTransaction().add(it, PermissionRequestFragment.TAG).commitNowAllowingStateLoss()
            }
    }
}
