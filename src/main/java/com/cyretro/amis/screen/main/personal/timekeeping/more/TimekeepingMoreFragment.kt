/*
 * Builds the timekeeping "more" menu and opens a different timekeeping screen for each menu item
 * tapped. initView fills listData with entries chosen by the constructor flag, the app variant and
 * the service base URL, then asks the presenter whether the day-off entry is allowed. The
 * presenter answers through onSuccessCheckPermissionEmployeeBreak, which may insert that entry.
 * Tapping the face-data entry first fetches the person record over gRPC and caches it as JSON in
 * AppPreferences, and isSettingFace then reads that cache to tell the next screen whether a face
 * is already registered.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.more

import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.timesheet.EmployeeBreakPermissionEntity
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceMoreEntity
import com.cyretro.amis.data.enums.ETimeSheetMore
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.chooseface.ChooseFaceFragment
import com.cyretro.amis.screen.main.personal.timekeeping.employeebreaktheday.EmployeeBreakDayFragment
import com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.HistoryTimeSheetFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance.TimeAttendanceManagerFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.RegisterShiftRequestFragment
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.EmployeeShiftPlanFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.TimeAttendanceFragment
import com.cyretro.amis.screen.main.personal.timekeeping.wifiinfo.WifiInfoFragment
import com.cyretro.amis.services.ServiceRetrofit
import io.grpc.Grpc
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import java.io.FileInputStream
import java.util.concurrent.TimeUnit
import mface.MFaceGrpc
import mface.Mface

class TimekeepingMoreFragment(var isHasTimeShhet: Boolean? = null) :
    BaseFragment<TimekeepingMorePresenter>(), ITimeKeepingMoreView {
    /**
     * Menu entries in display order. The adapter is built over this list, and
     * onSuccessCheckPermissionEmployeeBreak inserts into it later and then notifies the adapter.
     */
    var listData = arrayListOf<TimeAttendanceMoreEntity>()
    /**
     * Stays null until initView builds it, which is why the permission callback refreshes it with
     * a null-safe call.
     */
    var adapter: Adapter? = null

    ///call GRPC Get Person
    private fun callGetPersonGRPCAndCacheWithoutLoading(onDone: () -> Unit) {
        try {
            showDialogLoading()
            val requestGetPerson = Mface.GetPersonRequest.newBuilder()
                .setCompanyId(AppPreferences.cacheUserCAndB?.userInfo?.tenantID)
                .setPersonId(AppPreferences.cacheUserCAndB?.userInfo?.userID)
                .build()
            Log.e("jdoe_call_getperson", Gson().toJson(requestGetPerson).toString())
            // Builds TLS credentials that trust the certificate in the bundled asset. The use
            // block closes the file stream once the credentials are built.
            val credentials =
                FileInputStream(
                    MISACommon.assetFilePath(
                        mActivity,
                        MISACommon.credentialGrpc
                    )
                ).use { stream ->
                    TlsChannelCredentials.newBuilder()
                        .trustManager(stream)
                        .build()
                }
            // Opens a new channel on every call to the configured host on port 9900. The
            // observer's onError and onCompleted both shut it down.
            val channel =
                Grpc.newChannelBuilderForAddress(
                    MISACommon.ipGrpc,
                    9900,
                    credentials
                ).build()
            // The 20 second deadline stops the request from waiting forever, and a timeout arrives
            // through onError.
            MFaceGrpc.newStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS).getPerson(
                requestGetPerson,
                object : StreamObserver<Mface.GetPersonResponse> {
                    override fun onNext(value: Mface.GetPersonResponse?) {
                        hideDialogLoading()
                        mActivity.runOnUiThread {
                            // Gson serializes the generated message's fields, and isSettingFace
                            // later reads one of them back by its serialized name.
                            val json = Gson().toJson(value).toString()
                            AppPreferences.cacheGetPersonGRPC = json
                            onDone.invoke()
                        }
                    }

                    // Only logs the error and hides the dialog, so the user stays on this menu.
                    override fun onError(t: Throwable?) {
                        channel.shutdown()
                        Log.e("jdoe_grpc_error", t.toString())
                        mActivity.runOnUiThread {
                            hideDialogLoading()
                        }
                    }

                    override fun onCompleted() {
                        channel.shutdown()
                        mActivity.runOnUiThread {
                            hideDialogLoading()
                        }
                    }
                }
            )
        } catch (ex: Exception) {
            mActivity.runOnUiThread {
                Log.e("jdoe_grpc_error", ex.toString())
                hideDialogLoading()
            }
            MISACommon.handleException(ex)
        }
    }

    /**
     * Checks whether device location settings meet a high-accuracy request (30 s interval, 10 s
     * fastest) and runs consumer only when they already do. No location updates are requested
     * here; the request only describes what the check needs.
     */
    private fun enableLocationSettings(consumer: () -> Unit) {
        val locationRequest = LocationRequest.create().setInterval(30000).setFastestInterval(
            10000
        )
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val settingsClient = LocationServices.getSettingsClient(mActivity)
        settingsClient.checkLocationSettings(builder.build())
            .addOnSuccessListener(mActivity) {
                consumer.invoke()
            }.addOnFailureListener(mActivity) { ex ->
                if (ex is ResolvableApiException) {
                    // Prompt the user to turn on location
                    try {
                        ex.startResolutionForResult(mActivity, 102)

                    } catch (sendEx: IntentSender.SendIntentException) {
                    }
                }
            }
    }

    private fun initEvent() {
        try {
            // The do-nothing listener makes the root layout clickable, so taps on empty areas are
            // consumed here instead of reaching views beneath this fragment.
            requireView().findViewById<LinearLayout>(R.id.llMain).setOnClickListener {
            }
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            initEvent()
            // Starts the day-off permission check before the list is filled. The answer arrives
            // later in onSuccessCheckPermissionEmployeeBreak.
            mPresenter.checkPermissionEmployeeBreak(
                "Attendance_ViewDailyDayOff",
                AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID
            )
            // A null flag counts as false, so the register-for-shifts entry appears only when it
            // is explicitly true.
            if (isHasTimeShhet == true)
                listData.add(
                    TimeAttendanceMoreEntity(
                        type = ETimeSheetMore.REGISTER_FOR_SHIFTS
                    )
                )

            if (!MISACommon.isMisa()) {
                listData.add(TimeAttendanceMoreEntity(type = ETimeSheetMore.SHIFT_PLAN))
            }

            // The time attendance entry is hidden whenever the service base URL contains this
            // marker.
            if (!ServiceRetrofit.baseUrl.contains("examplecorp"))
                listData.add(
                    TimeAttendanceMoreEntity(
                        type = ETimeSheetMore.TIME_ATTENDANCE
                    )
                )

            // History and face-data entries are always added, so the history entry is present for
            // the day-off insertion that follows.
            listData.add(
                TimeAttendanceMoreEntity(
                    type = ETimeSheetMore.TIME_ATTENDANCE_HISTORY_ON_THE_APP
                )
            )

            listData.add(
                TimeAttendanceMoreEntity(
                    type = ETimeSheetMore.SETTING_FACE_DATA
                )
            )

            adapter = Adapter(listData) {
                when (it.type) {
                    ETimeSheetMore.REGISTER_FOR_SHIFTS -> {
                        navigator.addFragment(
                            R.id.flRoot, RegisterShiftRequestFragment.newInstance(), true, 1
                        )
                    }
                    ETimeSheetMore.TIME_ATTENDANCE -> {
                        // The config decides the screen. A null config opens normal attendance. A
                        // manager with QR enabled gets the manager screen with the config. A
                        // manager without QR gets normal attendance. Anyone else sees a
                        // no-permission toast.
                        mPresenter.getTimeAttendanceConfig {
                            if (it == null) {// trả về null => cho chấm bthuong
                                navigator.addFragment(
                                    R.id.flRoot,
                                    TimeAttendanceFragment.newInstance(),
                                    true,
                                    1
                                )
                                hideDialogLoading()
                            } else {
                                if (it.isManageEmployee == true) {//Là quản lý chấm công
                                    if (it.isQrCode == true) {//QR Code
                                        navigator.addFragment(
                                            R.id.flRoot,
                                            TimeAttendanceManagerFragment.newInstance(it),
                                            true,
                                            1
                                        )
                                    } else {//Chấm bình thuong
                                        navigator.addFragment(
                                            R.id.flRoot,
                                            TimeAttendanceFragment.newInstance(),
                                            true,
                                            1
                                        )
                                    }
                                } else {
                                    context?.let { context ->
                                        MISACommon.showToastError(
                                            context,
                                            getString(R.string.no_permision_time_attendance_manager)
                                        )
                                    }
                                }
                            }
                        }
                    }
                    ETimeSheetMore.TIME_ATTENDANCE_HISTORY_ON_THE_APP -> {
                        // Reads the manager-confirmation flag and data from the host activity, so
                        // this entry requires the fragment to be hosted by TimeKeepingActivity.
                        navigator.addFragment(
                            R.id.flRoot,
                            HistoryTimeSheetFragment.newInstance(
                                (mActivity as TimeKeepingActivity).isManagerConfirmTimekeeping,
                                (mActivity as TimeKeepingActivity).listData
                            ),
                            true,
                            1
                        )
                    }
                    ETimeSheetMore.SETTING_FACE_DATA -> {
                        // The gRPC fetch runs first so that isSettingFace reads a fresh cached
                        // record when the face screen is created.
                        callGetPersonGRPCAndCacheWithoutLoading {
                            navigator.addFragment(
                                R.id.flRoot,
                                ChooseFaceFragment.newInstance(
                                    isSettingFace = isSettingFace(),
                                    false
                                ) {
                                    // When face selection finishes, the face screen is popped and,
                                    // if the host is TimeKeepingActivity, the activity is told
                                    // face data now exists.
                                    navigator.popFragment()
                                    if (mActivity is TimeKeepingActivity) {
                                        (mActivity as TimeKeepingActivity).setHasFaceData()
                                    }
                                }
                            )
                        }
                    }
                    ETimeSheetMore.SHIFT_PLAN -> {
                        navigator.addFragment(
                            R.id.flRoot, EmployeeShiftPlanFragment.newInstance(), true, 1
                        )
                    }
                    ETimeSheetMore.BSSID -> {
                        val locationManager =
                            mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            enableLocationSettings {
                                mActivity.requestPermissionGPS {
                                    navigator.addFragment(
                                        R.id.flRoot,
                                        WifiInfoFragment.newInstance(),
                                        true,
                                        1
                                    )
                                }
                            }
                        } else {
                            mActivity.requestPermissionGPS {
                                navigator.addFragment(
                                    R.id.flRoot,
                                    WifiInfoFragment.newInstance(),
                                    true,
                                    1
                                )
                            }
                        }
                    }
                    ETimeSheetMore.EMPLOYEE_BREAK_THE_DAY -> {
                        navigator.addFragment(
                            R.id.flRoot, EmployeeBreakDayFragment.newInstance(), true, 1
                        )
                    }
                    else -> {

                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter =
                adapter
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns true when the cached person record lists at least one image URL, or when the
     * IS_HAS_FACE preference is set. If no record is cached, the result is false even when that
     * preference is set.
     */
    internal fun isSettingFace(): Boolean {
        if (!AppPreferences.cacheGetPersonGRPC.isNullOrEmptyOrBlankValue()) {
            val jsonObject = JsonParser().parse(
                AppPreferences.cacheGetPersonGRPC
            ) as JsonObject
            // The key is the name Gson gave the message's image list when the record was cached.
            val jsonArray: JsonArray = jsonObject.get("imageUrls_") as JsonArray
            if (
                jsonArray.size() > 0 ||
                AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * When the config value contains "true", inserts the day-off entry directly after the history
     * entry. For example, with all flags on, the list is register(0), shift plan(1),
     * attendance(2), history(3), face(4). The new entry goes to index 4 and face moves to 5. If
     * history were absent, -1 + 1 would put the entry first.
     */
    override fun onSuccessCheckPermissionEmployeeBreak(response: EmployeeBreakPermissionEntity?) {
        try {
            if (response?.configValue?.contains("true") == true) {
                val index =
                    listData.indexOfFirst { it.type == ETimeSheetMore.TIME_ATTENDANCE_HISTORY_ON_THE_APP }
                listData.add(
                    index + 1,
                    TimeAttendanceMoreEntity(ETimeSheetMore.EMPLOYEE_BREAK_THE_DAY)
                )
            }
            // Refreshes the list in every case, including when no entry was inserted.
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): TimekeepingMorePresenter {
        // Hands the base fragment's compositeDisposable to the presenter, so its requests are tied
        // to this fragment's disposables.
        return TimekeepingMorePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_time_keeping_more
    }
}
