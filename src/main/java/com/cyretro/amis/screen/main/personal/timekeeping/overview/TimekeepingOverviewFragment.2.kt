package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.GPSSettings
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WifiSettings
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.forward.ForwardApplicationOverviewFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.tome.ToMeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.qr.QrTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.wifitimekeeping.WifiTimeKeepingFragment

class TimekeepingOverviewFragment : BaseFragment<TimekeepingOverviewPresenter>() {

    var forwardFragment: ForwardApplicationOverviewFragment? = null

    var toMeFragment: ToMeFragment? = null

    var listSettingTimeKeeping: MutableList<WorkingShift?>? = null

    var workShift: WorkingShift? = null
    var timeNowParam: TimeNowParam = TimeNowParam()

    var isManagerConfirmTimekeeping: Boolean = false

    var requireFace = false
    var requireAttacthment = false
    var requireGPS = false
    var requireQr = false
    var requireWifi = false


    /**
     * Runs face verification when the current setting requires it, otherwise continues directly.
     */
    private fun checkFace(usingGpsQrWifiAsReplace: Boolean = false, usingFaceAsReplace: Boolean = false, doneConsumer: () -> Unit) {
        // In this mode both replacement flags are ignored and only requireFace decides.
        if (MISACommon.isMisa()) {
            if (requireFace) {
                validateFace(doneConsumer)
            } else {
                doneConsumer()
            }
        } else {
            if (requireFace) {
                // With replacements in use, a required face check still runs only if QR, GPS or
                // Wi-Fi is also required. Otherwise the replacement stands in for the face check.
                if (usingGpsQrWifiAsReplace) {
                    if (requireQr || requireGPS || requireWifi) {
                        validateFace(doneConsumer)
                    } else {
                        doneConsumer()
                    }
                } else {
                    validateFace(doneConsumer)
                }
            } else {
                // Face is not required but was chosen as the replacement, so it is verified
                // anyway.
                if (usingFaceAsReplace) {
                    validateFace(doneConsumer)
                } else {
                    doneConsumer()
                }
            }

        }
    }

    /**
     * Opens the GPS timekeeping screen when a position is required and not yet known.
     */
    private fun checkGPS(
        usingGpsAsReplace: Boolean = false,
        usingWifiAsReplace: Boolean = false,
        usingQrAsReplace: Boolean = false,
        usingFaceAsReplace: Boolean = false,
        doneConsumer: () -> Unit
    ) {
        // Another method stands in for GPS, so a required GPS check is skipped. If
        // usingGpsAsReplace is also set, GPS is checked after all.
        if ((usingFaceAsReplace || usingQrAsReplace || usingWifiAsReplace) && requireGPS && !usingGpsAsReplace) {
            doneConsumer()
        } else if ((requireGPS || usingGpsAsReplace) && (timeNowParam.latitude == null || timeNowParam.longitude == null)) {
            // With fake-GPS blocking on and mock-location apps present, only the warning is shown
            // and doneConsumer is never called, so the timekeeping chain stops here.
            if (workShift?.blockFakeGPS == true && areThereMockPermissionApps(mActivity)) {
                FakeGPSWarningDialog().show(parentFragmentManager)
            } else {
                val locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // With the GPS provider off, the user is sent to location settings and
                // doneConsumer is not called, so the flow must be started again.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    mActivity.requestPermissionGPS {

                        // In replacement mode the fixed flag and GPS settings come from
                        // replaceTimekeepingData, not from the shift itself.
                        val isFixed: Boolean? =
                            if (usingGpsAsReplace) {
                                workShift?.replaceTimekeepingData?.IsGPSFixed
                            } else {
                                workShift?.IsGPSFixed
                            }
                        val listGpsSetting: ArrayList<GPSSettings>? =
                            if (usingGpsAsReplace) {
                                // ReplaceData is written to JSON and read back as a GPSSettings
                                // list. The TypeToken keeps the generic element type, which
                                // erasure would otherwise drop.
                                val jsonData = Gson().toJson(workShift?.replaceTimekeepingData?.ReplaceData)
                                val listData = object : TypeToken<ArrayList<GPSSettings>>() {}.type
                                MISACommon.convertJsonToList<GPSSettings>(
                                    jsonData,
                                    listData
                                )
                            } else {
                                workShift?.GPSSettings
                            }
                        // doneConsumer is handed to the screen, so the chain continues only when
                        // that screen calls it back.
                        navigator.addFragment(
                            R.id.flRoot,
                            GPSTimekeepingFragment.newInstance(
                                requireFace,
                                requireAttacthment,
                                isManagerConfirmTimekeeping,
                                isFixed,
                                listGpsSetting,
                                timeNowParam,
                                { doneConsumer() }
                            )
                        )
                    }
                } else {
                    enableLocationSettings()
                }
            }
        } else {
            doneConsumer()
        }
    }


    /**
     * Returns false when the list is null, has no face-ID entry, or the check throws.
     */
    private fun checkHasFaceInTimeKeepingSetting(): Boolean {
        return try {
            listSettingTimeKeeping?.any { timeKeeping -> timeKeeping?.timeKeepingApplicationType == TimeKeepingTypeEnum.VERIFY_FACE_ID.code }
                ?: false

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            false
        }
    }

    /**
     * Opens the QR timekeeping screen when a QR code is required and not yet scanned.
     */
    private fun checkQr(
        usingGpsAsReplace: Boolean = false,
        usingWifiAsReplace: Boolean = false, usingQrAsReplace: Boolean = false, usingFaceAsReplace: Boolean = false, doneConsumer: () -> Unit
    ) {
        // Mirrors checkGPS: a required QR check is skipped when another method replaces it.
        if ((usingFaceAsReplace || usingGpsAsReplace || usingWifiAsReplace) && requireQr && !usingQrAsReplace) {
            doneConsumer()
        } else if ((requireQr || usingQrAsReplace) && isNullOrEmptyOrBlankValue(timeNowParam.QRCodeName)) {
            mActivity.requestPermissionCameras {
                navigator.addFragment(
                    R.id.flRoot,
                    QrTimekeepingFragment.newInstance(
                        workShift?.QRCodeSettings,
                        timeNowParam,
                        requireAttacthment,
                        isManagerConfirmTimekeeping,
                        requireFace,
                        { doneConsumer() }
                    )
                )
            }
        } else {
            doneConsumer()
        }
    }


    /**
     * Lets the user pick a timekeeping setting when several exist and applies its requirements.
     */
    private fun checkSettingBeforeTimeKeepingNow(callback: (wifiSettings: ArrayList<WifiSettings>?) -> Unit) {
        try {
            // Outside this mode no choice is offered, and the current shift's Wi-Fi settings are
            // used.
            if (MISACommon.isMisa().not()) {
                callback.invoke(workShift?.wifiSettings)
                return
            }

            val listTimeKeeping = listSettingTimeKeeping
            // The dialog appears only with two or more settings, and callback runs only after a
            // pick. Zero or one setting uses workShift directly.
            if (listTimeKeeping != null && listTimeKeeping.size > 1) {
                val dialog = SelectTimeKeepingDialog(listSettingTimeKeeping) { timeKeepingApplicationType: Int ->
                    val selectedWorkShift = listSettingTimeKeeping?.firstOrNull { timeKeeping -> timeKeeping?.timeKeepingApplicationType == timeKeepingApplicationType }

                    // The first setting with the picked application type wins. If none matches,
                    // every field below is set to null.
                    timeNowParam.workingShiftCode = selectedWorkShift?.workingShiftCode
                    timeNowParam.workingShiftID = selectedWorkShift?.workingShiftID
                    timeNowParam.workingShiftName = selectedWorkShift?.workingShiftName
                    timeNowParam.startWorkingShift = selectedWorkShift?.startTime
                    timeNowParam.endWorkingShift = selectedWorkShift?.endTime

                    if (forwardFragment != null) {
                        forwardFragment?.requireFace = requireFace
                    }
                    toMeFragment?.requireFace = requireFace

                    // Absent flags default to false, except attachment and manager confirmation,
                    // which default to true.
                    requireFace = selectedWorkShift?.IsRequireFaceIdentifi ?: false
                    requireAttacthment = selectedWorkShift?.IsRequireAttachment ?: true
                    requireWifi = selectedWorkShift?.IsRequireWifi ?: false
                    requireGPS = selectedWorkShift?.IsRequireGPS ?: false
                    requireQr = selectedWorkShift?.IsRequireQrCode ?: false
                    isManagerConfirmTimekeeping = selectedWorkShift?.IsManagerConfirmTimekeeping ?: true
                    (mActivity as? TimeKeepingActivity)?.isManagerConfirmTimekeeping = selectedWorkShift?.IsManagerConfirmTimekeeping ?: true


                    callback.invoke(selectedWorkShift?.wifiSettings)
                }

                dialog.show(parentFragmentManager)
            } else {
                callback.invoke(workShift?.wifiSettings)
            }
        } catch (ex: Exception) {
            // On an exception callback is never invoked, so the flow ends silently.
            MISACommon.handleException(ex)
        }

    }

    /**
     * Opens the Wi-Fi timekeeping screen when a Wi-Fi check is required and no network is known yet.
     */
    private fun checkWifi(
        usingGpsAsReplace: Boolean = false,
        usingWifiAsReplace: Boolean = false,
        usingQrAsReplace: Boolean = false,
        usingFaceAsReplace: Boolean = false,
        wifiSettings: ArrayList<WifiSettings>? = null,
        doneConsumer: () -> Unit
    ) {
        if ((usingQrAsReplace || usingFaceAsReplace || usingGpsAsReplace) && requireWifi && !usingWifiAsReplace) {
            doneConsumer()
        } else if ((requireWifi || usingWifiAsReplace) && timeNowParam.wifiName == null) {
            val locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Android returns Wi-Fi network names only while location is enabled, so the GPS
            // provider is checked first.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mActivity.requestPermissionWifi {
                    val fragment = WifiTimeKeepingFragment.newInstance(
                        wifiSettings, timeNowParam, workShift, requireFace, requireAttacthment, isManagerConfirmTimekeeping, { doneConsumer() }
                    )
                    navigator.addFragment(R.id.flRoot, fragment)
                }
            } else {
                enableLocationSettings()
            }
        } else {
            doneConsumer()
        }
    }

    private fun enableLocationSettings() {
        // Intervals are 30 s and 10 s at high accuracy. The request is used only to check
        // settings, and no updates are requested.
        val locationRequest = LocationRequest.create()
            .setInterval(30 * 1000)
            .setFastestInterval(10 * 1000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val client = LocationServices.getSettingsClient(mActivity)
        val task = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener(mActivity) {
            // Location settings already satisfied
        }

        // Any failure, including one that a resolution dialog could fix, opens the system location
        // settings screen.
        task.addOnFailureListener(mActivity) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

}
