package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.timekeeping.overview.forward.ForwardApplicationOverviewFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.tome.ToMeFragment
import org.greenrobot.eventbus.EventBus

class TimekeepingOverviewFragment :
    BaseFragment<TimekeepingOverviewPresenter>() {
    var workShift: WorkingShift? = null
    var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null
    var detailTimeSheetEntity: DetailTimeSheetEntity? = null
    var listSettingTimeKeeping: MutableList<WorkingShift>? = mutableListOf()
    var forwardFragment: ForwardApplicationOverviewFragment? = null
    var toMeFragment: ToMeFragment? = null
    val REQUEST_CHECK_SETTINGS = 0
    var requireFace = false
    var requireWifi = false
    var requireGPS = false
    var requireQr = false
    var hasFaceData = false
    /**
     * A null value means it is not known whether a time sheet exists. Only false hides the summary
     * blocks in initView.
     */
    var isHasTimeShhet: Boolean? = null

    var requireAttacthment: Boolean = false
    var timeNowParam: TimeNowParam = TimeNowParam()
    var isManagerConfirmTimekeeping: Boolean = false
    var listAllAttendanceType: ArrayList<AttendanceType>? = ArrayList()
    private fun viewShowTextTimeKeeping() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnHasTimeKeeping)?.gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvContentTimeKeeping)?.visible()
            val timeKeepRemoteList = mPresenter.timeKeepRemoteList
            if (timeKeepRemoteList.isNullOrEmpty()) {
                // When the shift is both set for check-out and already checked out, the text is
                // INVISIBLE rather than GONE, so it keeps its layout space.
                requireView().findViewById<TextView>(R.id.tvContentTimeKeeping)?.visibility =
                    if (workShift?.isSettingCheckOutWorkingShift == true && workShift?.isCheckOutWorkingShift == true) View.INVISIBLE else View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvContentTimeKeeping)?.text =
                    getString(R.string.not_time_time_keeping_remote)
                requireView().findViewById<AppCompatTextView>(R.id.tvContentTimeKeeping)?.setTextColor(
                    if (!MISACommon.isMisa()) Color.parseColor("#FB5C00") else resources.getColor(R.color.black)
                )

                // The come-back time shows only when MISACommon.isMisa() is false and the shift is
                // not already checked out. Otherwise the sign-up prompt shows instead.
                if ((!MISACommon.isMisa())
                    && !(workShift?.isSettingCheckOutWorkingShift == true && workShift?.isCheckOutWorkingShift == true)
                ) {
                    requireView().findViewById<TextView>(R.id.tvComeback)?.visible()
                    requireView().findViewById<AppCompatTextView>(R.id.tvSighUpNow)?.gone()
                    requireView().findViewById<TextView>(R.id.tvComeback)?.text =
                        Html.fromHtml(
                            String.format(
                                getString(R.string.comback_timekeeping_at),
                                DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(workShift?.startNextWorkingShift ?: ""),
                                    "HH:mm"
                                )
                            )
                        )

                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSighUpNow)?.visible()
                    requireView().findViewById<TextView>(R.id.tvComeback)?.gone()
                }


            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvContentTimeKeeping)?.setTextColor(
                    resources.getColor(R.color.black)
                )
                requireView().findViewById<LinearLayout>(R.id.lnHasTimeKeeping)?.visible()
                requireView().findViewById<AppCompatTextView>(R.id.tvContentTimeKeeping)?.gone()
                // This renders as "time (weekday - day/month/year)" and always uses the first
                // remote record.
                requireView().findViewById<AppCompatTextView>(R.id.tvHasTimeKeeping)?.text =
                    String.format(
                        "%s (%s - %s)",
                        timeKeepRemoteList?.firstOrNull()?.checkTime?.toDate("HH:mm"),
                        getDayOfWeek(timeKeepRemoteList?.firstOrNull()?.checkTime?.toDateTime()),
                        timeKeepRemoteList?.firstOrNull()?.checkTime?.toDate("dd/MM/yyyy")
                    )
                requireView().findViewById<TextView>(R.id.tvWifi)?.text =
                    timeKeepRemoteList?.firstOrNull()?.wifiName
                requireView().findViewById<TextView>(R.id.tvGps)?.text =
                    timeKeepRemoteList?.firstOrNull()?.GPSName
                requireView().findViewById<TextView>(R.id.tvQr)?.text =
                    timeKeepRemoteList?.firstOrNull()?.QRCodeName

                // A record with no Wi-Fi, GPS or QR name hides the matching view. Nothing in this
                // method makes those views visible again.
                if (timeKeepRemoteList?.firstOrNull()?.wifiName.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvWifi)?.gone()
                }
                if (timeKeepRemoteList?.firstOrNull()?.GPSName.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvGps)?.gone()
                }
                if (timeKeepRemoteList?.firstOrNull()?.QRCodeName.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvQr)?.gone()
                }


                // The list is non-empty in this branch, so visibility here depends only on
                // MISACommon.isMisa().
                requireView().findViewById<AppCompatTextView>(R.id.tvTimeKeepingSuccess)?.visibility =
                    if (timeKeepRemoteList?.isNotEmpty() == true && MISACommon.isMisa()) View.VISIBLE else View.GONE

                requireView().findViewById<TextView>(R.id.tvContentTimeKeeping)?.text =
                    Html.fromHtml(
                        getString(
                            R.string.you_have_timed_at,
                            timeKeepRemoteList?.firstOrNull()?.checkTime?.toDate("HH:mm"),
                            getDayOfWeek(timeKeepRemoteList?.firstOrNull()?.checkTime?.toDateTime()),
                            timeKeepRemoteList?.firstOrNull()?.checkTime?.toDate("dd/MM/yyyy")
                        )
                    )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // Counts other installed apps that request the mock location permission
    fun areThereMockPermissionApps(context: Context): Boolean {
        var count = 0
        try {
            val pm = context.packageManager
            val packages: List<ApplicationInfo> =
                pm.getInstalledApplications(PackageManager.GET_META_DATA)
            for (applicationInfo in packages) {
                try {
                    // These listed packages are never counted, even if they request the mock
                    // location permission.
                    if (applicationInfo.packageName == "net.vsmart.dataprotection" ||
                        applicationInfo.packageName == "net.vsmart.simulateservice" ||
                        applicationInfo.packageName == "com.samsung.android.messaging"
                    ) {
                        continue
                    }
                    val packageInfo: PackageInfo = pm.getPackageInfo(
                        applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS
                    )

                    // Get Permissions
                    val requestedPermissions: Array<String>? = packageInfo.requestedPermissions
                    if (requestedPermissions != null) {
                        for (i in requestedPermissions) {
                            if (i == "android.permission.ACCESS_MOCK_LOCATION"
                                && applicationInfo.packageName != context.getPackageName()
                            ) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // On Android O and above, apps whose category is -1
                                    // (ApplicationInfo.CATEGORY_UNDEFINED) are not counted. Below
                                    // O every match counts.
                                    if (applicationInfo.category != -1) {
                                        count++
                                    }
                                } else {
                                    count++
                                }
                            }
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e("Got exception ", e.message.toString())
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
            return false
        }
        // Only whether at least one app matched is returned. The count itself is not exposed.
        return count > 0
    }

    fun getData() {
        try {
            // Only the initial load asks for the loading indicator. Other callers choose through
            // the parameter.
            initTimekeepingNowBlock(true)

            getAttendanceType()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun initTimekeepingNowBlock(showLoading: Boolean) {
        initTimeKeepingNowBlock(showLoading) {
            // The history entry is shown only when at least one remote timekeeping record exists.
            requireView().findViewById<TextView>(R.id.tvHistory)?.visibility = if (mPresenter.timeKeepRemoteList.isNullOrEmpty()) View.GONE else View.VISIBLE

            processWorkShift(it)
        }

    }

    override fun initView(view: View) {
        try {

            // This registration is paired with the unregister in onDestroy. A failure here is
            // caught together with the rest of initView.
            EventBus.getDefault().register(this)
            // Only an explicit false hides the summary. A null value takes the else branch and
            // shows it.
            if (isHasTimeShhet == false) {
                requireView().findViewById<LinearLayout>(R.id.lnTimeSheetSummary)?.gone()
                // The day-off block is only hidden here. The else branch does not make it visible
                // again.
                requireView().findViewById<LinearLayout>(R.id.lnDayOff)?.gone()
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnTimeSheetSummary)?.visible()

                initTimeSheetSummaryBlock()
            }
            getData()

            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


}
