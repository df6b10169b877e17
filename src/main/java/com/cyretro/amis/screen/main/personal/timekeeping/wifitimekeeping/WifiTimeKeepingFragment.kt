/*
 * Runs the Wi-Fi step of a timekeeping flow: it reads the device's current Wi-Fi connection,
 * matches its BSSID against a list of allowed Wi-Fi settings, and switches the screen between a
 * success state and a failure state. initView first fills listWifi from one of three sources, then
 * checkCurrentWifi decides the outcome, and the retry button runs that check again. On success
 * with no later step, the presenter submits timeNowParam at once; otherwise the Done button hands
 * the enriched timeNowParam to continueConsumer. When the check fails and the work shift names a
 * different replacement method, a button appears that asks the hosting TimeKeepingActivity's
 * overview fragment to start that method.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.wifitimekeeping

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WifiSettings
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.wifitimekeeping.delegate.WifiSettingDelegate
import kotlinx.android.synthetic.main.fragment_wifi_time_keeping.*

class WifiTimeKeepingFragment : BaseFragment<WifiTimeKeepingPresenter>(),
    IWifiTimeKeepingContact.IWifiTimeKeepingView {

    // Caller-supplied list; initView copies it into listWifi only when isMisa() is true and the
    // list is non-empty.
    var listWifiSetting: ArrayList<WifiSettings>? = null
    // Shared request object: checkCurrentWifi writes the Wi-Fi name and work location into it on a
    // match, and it is later submitted or passed to continueConsumer.
    var timeNowParam: TimeNowParam? = null
    // isFace, isAttachment and isManagerConfirmTimekeeping each mark a later step; they set the
    // step counter and decide whether success submits at once or shows Continue.
    var isFace = false
    var isAttachment = false
    // Connected access point's BSSID with quotes stripped, compared case-insensitively with the
    // configured BSSIDs.
    var currentBssid: String? = null

    var workShift: WorkingShift? = null

    // initRecyclerView sets adapter.items to listWifi itself, after initView has filled it, so no
    // change notification is sent.
    val adapter = MultiTypeAdapter()
    val listWifi = arrayListOf<WifiSettings>()

    var isManagerConfirmTimekeeping = false
    // Set only by validateReplaceTimekeeping, so it stays null until a failed check has shown the
    // replacement button.
    var replaceTimekeepingData: ReplaceTimekeepingData? = null
    // Invoked on every Done tap with the current timeNowParam, whether or not a later step
    // follows.
    var continueConsumer: ((timeNowParam: TimeNowParam?) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_wifi_time_keeping
    }

    override fun getPresenter(): WifiTimeKeepingPresenter {
        return WifiTimeKeepingPresenter(this, compositeDisposable)
    }

    // A supplicant state other than DISCONNECTED or UNINITIALIZED counts as connected. Any
    // exception goes to MISACommon.handleException and leaves the views as far as they got.
    private fun checkCurrentWifi() {
        try {
            tvWifiName.setTextColor(ContextCompat.getColor(mActivity, R.color.textBlue))
            tvTitleCurrentWifi.visible()
            tvWifiName.visible()
            lnListWifi.visible()
            val wifiManager = mActivity.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo: WifiInfo = wifiManager.connectionInfo
            if (wifiInfo.supplicantState != SupplicantState.DISCONNECTED && wifiInfo.supplicantState != SupplicantState.UNINITIALIZED) {
                currentBssid = wifiInfo.bssid.replace("\"", "").trim()
                // The platform reports a UTF-8 SSID wrapped in double quotes, so the quotes are
                // removed before display and before the name comparison in fail.
                val currentWifi = wifiInfo.ssid.toString().replace("\"", "")
                tvWifiName.text = currentWifi
                tvBssid.visibility = View.VISIBLE
                tvBssid.text = String.format("(BSSID %s)", currentBssid)
                ivWifi.setImageResource(R.drawable.ic_wifi_48px)
                //chcek wifi co trong list khong
                val wifiSettings =
                    listWifi.firstOrNull { it.BSSID?.trim().equals(currentBssid, ignoreCase = true) || it.BSSID?.trim()?.split(";")?.any{ tmpBssid -> tmpBssid.trim().equals(currentBssid, ignoreCase = true)} == true }
                // A setting matches when its trimmed BSSID equals the current one, or when any
                // ';'-separated entry does, ignoring case; e.g. "AA:11;BB:22" matches a current
                // BSSID of "bb:22". The first match supplies the work location.
                if (wifiSettings != null) {
                    // With a null timeNowParam nothing is written, but success still runs.
                    timeNowParam?.let {
                        it.wifiName = currentWifi
                        it.workLocationID = wifiSettings.workLocationID
                        it.workLocationName = wifiSettings.workLocationName
                        it.workLocationCode = wifiSettings.workLocationCode
                    }
                    success()
                } else {
                    // true when the network name equals some configured wifiName although no BSSID
                    // matched, so fail shows the BSSID-not-set message instead of the
                    // wrong-network one.
                    fail(listWifi.map { wifi -> wifi.wifiName }.toList().contains(currentWifi))
                }
            } else {
                //Chưa kết nối wifi
                tvWifiStatus.visible()
                // Not connected: hide the network name and Done, show the failure styling, then
                // possibly offer a replacement method.
                tvWifiStatus.text = getString(R.string.empty_connect_wifi)
                tvTitleCurrentWifi.gone()
                tvWifiName.gone()
                tvDone.gone()
                lnBottomFail.visible()
                lnStatus.visible()
                ivTimekeepingStatus.setImageResource(R.drawable.ic_group_46288)
                tvTimekeepingStatus.text = getString(R.string.failure)
                tvBssid.visibility = View.GONE
                ln.setBackgroundResource(R.drawable.border_red)
                validateReplaceTimekeeping()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // equalsWifi picks the message and whether the BSSID and tv are shown.
    private fun fail(equalsWifi: Boolean) {
        try {
            ln.setBackgroundResource(R.drawable.border_red)
            tv.visibility = if (equalsWifi) View.VISIBLE else View.GONE
            tvWifiStatus.visible()
            tvWifiStatus.text =
                if (equalsWifi) getString(R.string.bssid_not_set) else getString(R.string.connect_wrong_wifi)
            tvBssid.visibility = if (equalsWifi) View.VISIBLE else View.GONE
            lnStatus.visible()
            ivTimekeepingStatus.setImageResource(R.drawable.ic_group_46288)
            tvTimekeepingStatus.text = getString(R.string.failure)
            tvDone.gone()
            lnBottomFail.visible()
            // Hidden here so that validateReplaceTimekeeping below alone decides whether it
            // reappears.
            tvReplaceTimekeeping.visibility = View.GONE

            validateReplaceTimekeeping()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            icBack.onClick {
                mActivity.onBackPressed()
            }
            // Reruns the whole check, including the direct submission in success when no step
            // follows.
            tvAgain.onClick {
                checkCurrentWifi()
            }
            lnSettingWifi.setOnClickListener {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
            }
            // The activity flag is set before continueConsumer runs, so the consumer already sees
            // it.
            tvDone.onClick {
                (mActivity as TimeKeepingActivity).preventSetUpNewTimeNowParamBeforeTimekeeping =
                    true
                continueConsumer?.invoke(timeNowParam)
                // Done ends the punch (no step follows): the screen closes, as the GPS step's does
                if (tvDone.text == getString(R.string.done3)) navigator.popFragment()
            }
            // Opens the Wi-Fi timekeeping help article in a browser through ACTION_VIEW.
            tvTutorial.setOnClickListener {
                val i = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "https://help.example/timekeeping/kb/wifi-timekeeping-error/"
                    )
                )
                startActivity(i)
            }
            tvReplaceTimekeeping.setOnClickListener {
                MISACommon.disableView(it)
                // Each branch passes a single true flag to timeSheetNow: first position for Gps,
                // third for QrCode, fourth for FaceId. A null replaceTimekeepingData or any other
                // ID does nothing.
                when (replaceTimekeepingData?.ID) {
                    ReplaceTimekeepingIdEnum.Gps.value -> {
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(true, false, false, false)
                    }

                    ReplaceTimekeepingIdEnum.QrCode.value -> {
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(false, false, true, false)

                    }

                    ReplaceTimekeepingIdEnum.FaceId.value -> {
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(false, false, false, true)


                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            rvWifi.layoutManager = LinearLayoutManager(context)
            adapter.register(WifiSettings::class.java, WifiSettingDelegate())
            adapter.items = listWifi
            rvWifi.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setTextRight() {
        try {
            tvRight.visibility = View.VISIBLE
            // Wi-Fi is always step 1; e.g. isAttachment and isFace true gives "1/3".
            var count = 1
            if (isAttachment) count++
            if (isFace) count++
            if (isManagerConfirmTimekeeping) count++
            tvRight.text = getString(R.string.step, "1/$count")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Besides switching the views to the success state, this picks the Done label and may submit
    // the punch.
    private fun success() {
        ln.setBackgroundResource(0)
        tvWifiStatus.gone()
        tvBssid.gone()
        tv.visibility = View.GONE
        lnStatus.visibility = View.VISIBLE
        tvReplaceTimekeeping.visibility = View.GONE
        ivTimekeepingStatus.setImageResource(R.drawable.ic_checked)
        tvTimekeepingStatus.text = getString(R.string.success)
        tvDone.visible()
        ivWifi.setImageResource(R.drawable.ic_wifi_select)
        lnBottomFail.gone()
        lnListWifi.gone()

        // Continue whenever a later step exists; otherwise done or done3 depending on isMisa().
        // Only the done3 text makes the Done handler pop the fragment.
        tvDone.text = if (!isFace && !isAttachment && !isManagerConfirmTimekeeping) {
            if (MISACommon.isMisa()) getString(R.string.done) else getString(R.string.done3)
        } else getString(R.string.continues2)
        if (!isFace && !isAttachment && !isManagerConfirmTimekeeping) {
            (activity as TimeKeepingActivity).stillTimekeeping = true
            // stillTimekeeping is set before the request; the callback marks the history for
            // refresh.
            mPresenter.timeKeepingNow(timeNowParam) {
                lnStatus.visible()
                (activity as TimeKeepingActivity).needRefreshTimekeepingHistory = true
            }
        }
    }

    companion object {
        /**
         * Values go straight into fields, not into the empty arguments Bundle; the three step
         * flags default to false.
         */
        fun newInstance(
            listWifiSetting: ArrayList<WifiSettings>?,
            timeNowParam: TimeNowParam?,
            workShift: WorkingShift?,
            isFace: Boolean = false, isAttachment: Boolean = false,
            isManagerConfirmTimekeeping: Boolean = false,
            continueConsumer: (timeNowParam: TimeNowParam?) -> Unit
        ): WifiTimeKeepingFragment {
            val args = Bundle()
            val fragment = WifiTimeKeepingFragment()
            fragment.arguments = args
            fragment.listWifiSetting = listWifiSetting
            fragment.timeNowParam = timeNowParam
            fragment.workShift = workShift
            fragment.isFace = isFace
            fragment.isAttachment = isAttachment
            fragment.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping
            fragment.continueConsumer = continueConsumer
            return fragment
        }
    }

    // true only when isMisa() is false, the overview fragment's work shift enables replacement,
    // and its replacement method is Wifi, i.e. this screen is itself the replacement.
    private fun usingWifiAsReplaceMethod(): Boolean {
        return !MISACommon.isMisa() && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true &&
                (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.Wifi.value

    }

    override fun initView(view: View) {
        try {
            if (usingWifiAsReplaceMethod()) {
                // The replacement payload is serialized back to JSON and parsed as a WifiSettings
                // list. It is read from this fragment's workShift, while the condition above
                // checks the overview fragment's. A null parse result leaves listWifi empty, so
                // the check then fails.
                val replaceData = Gson().toJson(workShift?.replaceTimekeepingData?.ReplaceData)
                val listData =
                    MISACommon.convertJsonToList<WifiSettings>(replaceData, object : TypeToken<ArrayList<WifiSettings>>() {}.type)
                listData?.let { data -> listWifi.addAll(data) }
            } else {
                // Not the replacement case: use the passed list when isMisa() is true and it has
                // entries, else the shift's own wifiSettings.
                if (MISACommon.isMisa() && !listWifiSetting.isNullOrEmpty()) {
                    listWifi.addAll(listWifiSetting ?: arrayListOf())
                } else {
                    workShift?.wifiSettings?.let {
                        listWifi.addAll(it)
                    }
                }
            }
            // Runs before the description below. After a failed check, validateReplaceTimekeeping
            // has already filled replaceTimekeepingData. After a success it stays null, and the
            // placeholder receives an empty string.
            checkCurrentWifi()

            initListener()
            setTextRight()
            initRecyclerView()

            // The generic description applies when isMisa() is true, replacement is off, or Wifi
            // is the replacement. Otherwise the text names the other method.
            if (MISACommon.isMisa() || (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping != true
                || (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.Wifi.value
            ) tvDesReplace.text = getString(R.string.description_wifi_screen)
            else {
                tvDesReplace.text = String.format(
                    getString(R.string.wifi_timekeeping_with_other), when (replaceTimekeepingData?.ID) {
                        ReplaceTimekeepingIdEnum.Gps.value -> getString(R.string.timekeeping_with_gps)
                        ReplaceTimekeepingIdEnum.QrCode.value -> getString(R.string.timekeeping_with_qr)
                        ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face)
                        else -> {
                            ""
                        }
                    }
                )
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Shows the replacement button only when isMisa() is false, replacement is enabled, and the
    // method is not Wifi. It stores the shift's data for the click handler and the description. An
    // unknown ID leaves the label empty.
    private fun validateReplaceTimekeeping() {
        if (!MISACommon.isMisa() && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true
            && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.ID != ReplaceTimekeepingIdEnum.Wifi.value
        ) {
            tvReplaceTimekeeping.visibility = View.VISIBLE
            replaceTimekeepingData = (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData
            tvReplaceTimekeeping.text = when (replaceTimekeepingData?.ID) {
                ReplaceTimekeepingIdEnum.Gps.value -> getString(R.string.timekeeping_with_gps)
                ReplaceTimekeepingIdEnum.QrCode.value -> getString(R.string.timekeeping_with_qr)
                ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face)
                else -> {
                    ""
                }
            }
        }
    }
}
