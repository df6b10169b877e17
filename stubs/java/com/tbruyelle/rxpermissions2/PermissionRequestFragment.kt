// Stand-in for RxPermissions' helper: a fragment without a view that makes the system permission request and takes its result.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

class PermissionRequestFragment : Fragment() {
    private val pending = HashMap<Int, (Boolean) -> Unit>()
    private var nextRequestCode = 1

    @Suppress("DEPRECATION")
    fun request(permissions: Array<String>, onResult: (Boolean) -> Unit) {
        val requestCode = nextRequestCode++ and 0xff
        pending[requestCode] = onResult
        requestPermissions(permissions, requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val onResult = pending.remove(requestCode) ?: return
        onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    companion object {
        const val TAG = "RxPermissionsRequest"
    }
}
