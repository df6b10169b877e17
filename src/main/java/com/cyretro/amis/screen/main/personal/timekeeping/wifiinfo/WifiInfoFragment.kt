/*
 * Reads the current Wi-Fi connection once, when the view is set up, and shows its name and BSSID,
 * with fallback texts when either is unavailable.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.wifiinfo

import android.content.Context
import android.net.wifi.WifiManager
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_wifi_info.*

/** The Wi-Fi the phone is on (name and BSSID), for setting up Wi-Fi check-in. */
class WifiInfoFragment : BaseFragment<BaseEmptyPresenter>() {

    override fun getLayoutId() = R.layout.fragment_wifi_info

    override fun getPresenter() = BaseEmptyPresenter(this, CompositeDisposable())

    @Suppress("DEPRECATION")
    override fun initView(view: View) {
        icBack.setOnClickListener { navigator.popFragment() }
        // This is null when the service is missing or is not a WifiManager, and then both
        // fallbacks show.
        val info = (mActivity.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo
        // The platform returns a UTF-8 name wrapped in double quotes, and UNKNOWN_SSID when no
        // name is available; for example, "Office" in quotes shows as Office.
        val ssid = info?.ssid?.takeIf { it != WifiManager.UNKNOWN_SSID }?.removePrefix("\"")?.removeSuffix("\"")
        tvWifiName.text = ssid ?: getString(R.string.wifi_info_none)
        tvBssid.text = info?.bssid ?: getString(R.string.bssid_not_set)
    }

    companion object {
        fun newInstance() = WifiInfoFragment()
    }
}
