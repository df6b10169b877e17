/*
 * Runs the timekeeping overview screen: it loads the current shift and its punch rules through the
 * presenter, renders the punch block and the timesheet header, hosts the approval tabs and drives
 * a punch. timeSheetNow chains the setting picker, checkGPS, checkWifi, checkQr, checkFace,
 * checkAttach and checkAuthenticator; each step continues at once or pushes a screen onto flRoot
 * that continues later, and all fill the shared timeNowParam. processWorkShift must run first,
 * since it sets workShift and the require flags the steps read. A gRPC face service's cached
 * person record decides hasFaceData, and EventBus events refresh data, deliver enrolment photos
 * and set tab badges.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview

import androidx.fragment.app.FragmentManager
import android.graphics.BitmapFactory
import android.util.Log
import com.google.gson.Gson
import com.google.protobuf.ByteString
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.chooseattactment.ChooseAttactmentTimesheetFragment
import com.cyretro.amis.screen.main.personal.timekeeping.chooseface.AddFaceSuccessDialog
import com.cyretro.amis.screen.main.personal.timekeeping.managerconfirm.ManagerConfirmFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.forward.ForwardApplicationOverviewFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme.TabNeedToApproveOfMeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.tome.ToMeFragment
import io.grpc.Grpc
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import java.io.FileInputStream
import java.util.concurrent.TimeUnit
import mface.MFaceGrpc
import mface.Mface.AddPersonRequest
import mface.Mface.AddPersonResponse
import mface.Mface.GetPersonRequest
import mface.Mface.GetPersonResponse
import mface.Mface.Person
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.timekeepremote.GPSSettings
import com.cyretro.amis.data.entities.timekeepremote.WifiSettings
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.qr.QrTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.wifitimekeeping.WifiTimeKeepingFragment
import android.content.IntentSender
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.tabs.TabLayout
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.HistoryTimeSheetFragment
import com.cyretro.amis.services.ServiceRetrofit
import java.util.Calendar
import java.util.Date
import android.graphics.Color
import android.view.View
import com.chinalwb.are.android.inner.Html
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.visible
import org.joda.time.DateTime
import android.widget.TextView
import com.cyretro.amis.data.entities.timesheet.LeaveDetailEntity
import com.cyretro.amis.data.enums.ETimeSheetSummaryType
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.ETypeDialog
import java.text.DecimalFormat
import android.Manifest
import android.os.Handler
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.customview.camera.CustomCameraUIActivity
import com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect.FaceCamDetectFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogDetailTimeSheet
import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.toBase64
import org.greenrobot.eventbus.EventBus
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.events.NumberApproveEvent
import com.cyretro.amis.events.TakePhotoEvent
import com.cyretro.amis.events.UpdateNumberFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import kotlinx.android.synthetic.main.fragment_overview_timekeeping.*
import kotlinx.android.synthetic.main.fragment_overview_timekeeping.view.*
import org.greenrobot.eventbus.Subscribe

/**
 * isHasTimeShhet is read once, in initView: only an explicit false hides the timesheet summary and
 * day-off blocks; null or true shows the summary block and loads it.
 */
class TimekeepingOverviewFragment(private var isHasTimeShhet: Boolean? = null) :
    BaseFragment<TimekeepingOverviewPresenter>() {

    // true :người dùng đã xác đăng kí thông tin khuôn mặt
    var hasFaceData = false

    /**
     * Timekeeping settings from the last CustomData. In the isMisa() branch, two or more entries
     * make checkSettingBeforeTimeKeepingNow show a picker, and an entry with the face-verification
     * type makes processTimeKeepingRemote refresh the enrolment state even when the shift itself
     * needs no face.
     */
    private var listSettingTimeKeeping: List<WorkingShift>? = null


    /**
     * Current shift from the last CustomData, null until processWorkShift first gets data. Its
     * shift fields are copied into timeNowParam after every load and punch, its GPS, QR and Wi-Fi
     * settings go to the step screens, and its flags decide what the punch block shows.
     */
    var workShift: WorkingShift? = null

    /**
     * Request code handed to startResolutionForResult when a resolvable location-settings error is
     * shown to the user.
     */
    private val REQUEST_CHECK_SETTINGS = 0

    // tùy chỉnh chấm công
    //Biến quyết định có yêu cầu chấm công trong 1 ca hay không (phải có dữ liệu ảnh khuôn mặt)
    private var requireFace = false
    /**
     * Like requireFace, these flags come from processWorkShift or from the setting picked in
     * checkSettingBeforeTimeKeepingNow, and are false when the server leaves them null. A set flag
     * makes its check step open a screen, unless the punch uses another method as a replacement,
     * in which case that step is skipped.
     */
    private var requireWifi = false
    private var requireGPS = false
    private var requireQr = false

    /**
     * Created only in the isMisa() branch of initViewPaper, so it is null otherwise and every
     * update reaches it through a safe call.
     */
    private var forwardFragment: ForwardApplicationOverviewFragment? = null

    /**
     * One shared instance lets initViewPaper remove it before adding it again; the pager is
     * rebuilt on every data load, and this keeps a single copy attached, so a page change saves
     * the tab and refreshes the badge once.
     */
    private val pageChangeListener = TimekeepingPageChangeListener()

    /**
     * Second tab of the pager, replaced on every initViewPaper. Its requireFace is kept equal to
     * this fragment's whenever the flags change, and the badge methods ask it to reload its data.
     */
    var toMeFragment: ToMeFragment? = null
    /**
     * First tab; it receives the attendance-type list loaded by getAttendanceType.
     */
    private var ofMeFragment: TabNeedToApproveOfMeFragment? = null

    // dữ liệu chi tiết bảng chấm công
    private var detailTimeSheetEntity: DetailTimeSheetEntity? = null
    // tóm tắt chấm công
    private var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null

    //Biến quyết định có yêu cầu đính kem tài liệu/ hình ảnh/ vị trí chấm công hay không
    private var requireAttacthment = true

    /**
     * Defaults to true, so the approver step runs unless the shift or the selected setting says
     * false; the value is also copied to TimeKeepingActivity, from where the history screen
     * receives it.
     */
    private var isManagerConfirmTimekeeping = true
    /**
     * The punch request being assembled. The GPS, QR and Wi-Fi screens receive this same object,
     * and the checks decide whether to open them by testing its latitude and longitude, QRCodeName
     * and wifiName; callServiceTimekeepingNow clears those fields after a punch so the next punch
     * asks again, while timeSheetNow may swap in a fresh object.
     */
    var timeNowParam: TimeNowParam = TimeNowParam()

    // Four slots, one per face photo taken
    private var listFaceImagePath: ArrayList<String?> = arrayListOf(null, null, null, null)

    /**
     * Attendance types for the first tab; a response without pageData leaves this null, which
     * initViewPaper replaces with an empty list.
     */
    private var listAllAttendanceType : ArrayList<AttendanceType>? = arrayListOf<AttendanceType>()

    /**
     * Enrols the user's face with the face service. It decodes the four photo paths stored by
     * onTakePhotoEvent, scales and encodes each into bytes, and sends them in one AddPersonRequest
     * for the cached tenant and user. A reply with code 200 opens the success dialog, whose
     * continue action stores hasFaceData, calls mPresenter.updateIsTimeKeeping and starts
     * timeSheetNow again, so the punch that led to enrolment resumes.
     */
    private fun addPerson() {
        try {
            showDialogLoading()
            // The channel uses TLS and trusts the certificate read from the app asset file; use
            // closes the file stream once the credentials are built, and the channel itself is
            // shut down by the observer's onError or onCompleted.
            val channel = Grpc.newChannelBuilderForAddress(MISACommon.ipGrpc,
                9900,
                FileInputStream(MISACommon.assetFilePath(mActivity,
                    MISACommon.credentialGrpc)).use { credentialStream ->
                    TlsChannelCredentials.newBuilder()
                        .trustManager(credentialStream)
                        .build()
                })
                .build()

            val stub = MFaceGrpc.newStub(channel)

            val listFacesImage : ArrayList<ByteString?> = arrayListOf()
            // One ByteString is produced per slot, in slot order, so the request carries as many
            // images as listFaceImagePath has entries.
            listFaceImagePath.forEach { path ->
                val fileBitmap = BitmapFactory.decodeFile(path)
                try {
                    val mbyteArray = MISACommon.convertBitmapToByteArray(MISACommon.scaleBitmap(fileBitmap))
                    // copyFrom with offset 0 and the array's length copies the whole encoded
                    // image.
                    val faceImage: ByteString = ByteString.copyFrom(mbyteArray, 0,
                        mbyteArray?.size ?: 0)
                    listFacesImage.add(faceImage)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    val mbyteArray = MISACommon.convertBitmapToByteArray(MISACommon.scaleBitmap(fileBitmap))
                    val faceImage: ByteString = ByteString.copyFrom(mbyteArray, 0,
                        mbyteArray?.size ?: 0)
                    listFacesImage.add(faceImage)
                }

            }

            // Missing user fields are sent as empty strings, since protobuf message setters do not
            // accept null.
            val imgFacesRequest: AddPersonRequest = AddPersonRequest.newBuilder()
                .setCompanyId(AppPreferences.cacheUserCAndB?.userInfo?.tenantID ?: "")
                .setPerson(
                    Person.newBuilder()
                        .setId(AppPreferences.cacheUserCAndB?.userInfo?.userID ?: "")
                        .setName(AppPreferences.cacheUserCAndB?.userInfo?.fullName ?: "")
                        .setPosition(AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName ?: "")
                        .build()
                )
                .addAllImages(listFacesImage)
                .build()
            // gRPC calls these methods off the main thread, which is why the success dialog and
            // the loading indicator are handled through runOnUiThread.
            val listenerStreamObserver = object : StreamObserver<AddPersonResponse> {
                override fun onNext(reply: AddPersonResponse?) {
                    hideDialogLoading()
                    if (reply != null) {
                        // Only a non-null reply with code 200 counts as enrolled; any other code
                        // leaves hasFaceData unchanged and the punch flow does not resume.
                        if (reply.code == 200) {
                            mActivity.runOnUiThread {
                                val addFaceSuccessDialog = AddFaceSuccessDialog(true, listFaceImagePath, continueConsumer = {
                                    hasFaceData = true
                                    AppPreferences.setBoolean(MISAConstant.IS_HAS_FACE, hasFaceData)
                                    mPresenter.updateIsTimeKeeping()
                                    timeSheetNow()
                                })
                                addFaceSuccessDialog.show(fragmentManager!!)
                            }
                        }
                    }
                }
                // Both terminal callbacks shut the channel down, so each enrolment uses its own
                // channel once and does not leave it open.
                override fun onError(t: Throwable?) {
                    channel.shutdown()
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
            // The call is asynchronous: this returns at once and the loading dialog stays until
            // one of the callbacks hides it.
            stub.addPerson(imgFacesRequest, listenerStreamObserver)
        } catch (e : Exception) {
            // A failure while reading the certificate, decoding the photos or building the request
            // hides the loading dialog and drops the enrolment; nothing retries it.
            MISACommon.handleException(e)
            mActivity.runOnUiThread {
                hideDialogLoading()
            }

        }
    }

    /**
     * Fetches the person record for the cached tenant and user, stores it in
     * AppPreferences.cacheGetPersonGRPC as Gson JSON, then runs onDone on the UI thread;
     * isSettingFace later reads that JSON. onDone runs only when a reply arrives; after an error,
     * a timeout or an exception here it is not called, so a caller waiting on it, such as
     * timeSheetNow, simply stops. The loading dialog is shown while the call runs.
     */
    private fun callGetPersonGRPCAndCacheWithoutLoading(onDone: () -> Unit) {
        try {
            showDialogLoading()
            val request: GetPersonRequest = GetPersonRequest.newBuilder()
                .setCompanyId(AppPreferences.cacheUserCAndB?.userInfo?.tenantID)
                .setPersonId(AppPreferences.cacheUserCAndB?.userInfo?.userID)
                .build()
            Log.e("dev_call_getperson", Gson().toJson(request).toString())
            val channel = Grpc.newChannelBuilderForAddress(MISACommon.ipGrpc,
                9900,
                FileInputStream(MISACommon.assetFilePath(mActivity,
                    MISACommon.credentialGrpc)).use { credentialStream ->
                    TlsChannelCredentials.newBuilder()
                        .trustManager(credentialStream)
                        .build()
                })
                .build()
            // After 20 seconds without a reply the call ends in onError, which hides the loading
            // dialog without running onDone.
            val stub = MFaceGrpc.newStub(channel).withDeadlineAfter(20,
                TimeUnit.SECONDS)
            val listenerStreamObserver = object : StreamObserver<GetPersonResponse> {
                override fun onNext(reply: GetPersonResponse?) {
                    hideDialogLoading()
                    mActivity.runOnUiThread {
                        // Gson serialises the generated protobuf message by its Java field names,
                        // which end in an underscore; that is why isSettingFace looks up the key
                        // imageUrls_.
                        val resultJson = Gson().toJson(reply)
                        AppPreferences.cacheGetPersonGRPC = resultJson
                        onDone()
                    }

                }

                override fun onError(t: Throwable?) {
                    channel.shutdown()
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
            stub.getPerson(request, listenerStreamObserver)
        } catch (e: Exception) {
            mActivity.runOnUiThread {
                Log.e("dev_grpc_error", e.toString())
                hideDialogLoading()
            }
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the punch built so far, but only when TimeKeepingActivity.stillTimekeeping is exactly
     * false. On a response it clears the activity flags, closes the step screens, shows the
     * success toast, resets the per-punch fields and renders the returned data through
     * processWorkShift. When the flag is true or null, nothing is sent: the same fields are reset
     * and getData reloads the screen.
     */
    internal fun callServiceTimekeepingNow() {
        if ((mActivity as TimeKeepingActivity).stillTimekeeping == false) {
            mPresenter.timeKeepingNow(timeNowParam) { customData ->
                (mActivity as TimeKeepingActivity).preventSetUpNewTimeNowParamBeforeTimekeeping = false
                (mActivity as TimeKeepingActivity).stillTimekeeping = false
                // The punch is sent: the step pages over the home (QR, face, attachments, approver) close and it says so
                mActivity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                showSwitchActionMessage(R.drawable.bg_round_green, R.string.timenow_success)
                // The GPS, QR and Wi-Fi values are cleared because checkGPS, checkQr and checkWifi
                // skip their screens when these are already set; left in place, the next punch
                // would reuse them. The shift fields are taken from workShift as it stands before
                // the response is processed.
                timeNowParam.wifiName = null
                timeNowParam.GPSName = null
                timeNowParam.latitude = null
                timeNowParam.longitude = null
                timeNowParam.QRCodeName = null
                timeNowParam.organizationUnitNames = null
                timeNowParam.organizationUnitIDs = null
                timeNowParam.workingShiftCode = workShift?.workingShiftCode
                timeNowParam.workingShiftID = workShift?.workingShiftID
                timeNowParam.workingShiftName = workShift?.workingShiftName
                timeNowParam.startWorkingShift = workShift?.startTime
                timeNowParam.endWorkingShift = workShift?.endTime
                // processWorkShift may replace workShift with the shift in the new data, and
                // copies that shift's fields into timeNowParam again.
                processWorkShift(customData)
            }
        } else {
            (mActivity as TimeKeepingActivity).preventSetUpNewTimeNowParamBeforeTimekeeping = false
            // No request is sent on this path; the activity flag is cleared and the same per-punch
            // fields are reset as after a sent punch.
            timeNowParam.wifiName = null
            timeNowParam.GPSName = null
            timeNowParam.latitude = null
            timeNowParam.longitude = null
            timeNowParam.QRCodeName = null
            timeNowParam.organizationUnitNames = null
            timeNowParam.organizationUnitIDs = null
            timeNowParam.workingShiftCode = workShift?.workingShiftCode
            timeNowParam.workingShiftID = workShift?.workingShiftID
            timeNowParam.workingShiftName = workShift?.workingShiftName
            timeNowParam.startWorkingShift = workShift?.startTime
            timeNowParam.endWorkingShift = workShift?.endTime
            // getData reloads the punch block and the tabs, so the screen reflects the state the
            // server now reports.
            getData()
        }
    }


    /**
     * Kiểm tra xem có yêu cầu đính kèm tài liệu, hình ảnh, vị trí cho chấm công hay không
     */
    internal fun checkAttach(doneConsumer: () -> Unit) {
        // The attachment screen is told whether face and any of Wi-Fi, GPS or QR are required and
        // whether an approver step follows, and calls back with the chosen documents; when
        // attachments are not required the chain moves straight on.
        if (requireAttacthment) {
            navigator.addFragment(
                R.id.flRoot,
                ChooseAttactmentTimesheetFragment(
                    requireFace,
                    requireWifi || requireGPS || requireQr,
                    isManagerConfirmTimekeeping
                ) {
                    // The chosen documents are stored as JSON before doneConsumer runs, so the next step
                    // sends them.
                    timeNowParam.documents = it.toJson()
                    doneConsumer()
                }
            )
        } else {
            doneConsumer()
        }
    }

    /**
     * kiểm tra xem có yêu cầu quản lý xác nhận ca chấm công hay không
     */
    internal fun checkAuthenticator(doneConsumer: () -> Unit) {
        // With approver confirmation on, the manager screen gets the same step flags plus the
        // shift, and calls back with the chosen approver; otherwise the chain continues at once
        // with whatever approver fields timeNowParam already holds.
        if (isManagerConfirmTimekeeping) {
            navigator.addFragment(
                R.id.flRoot,
                ManagerConfirmFragment(
                    requireWifi || requireGPS || requireQr,
                    requireAttacthment,
                    requireFace,
                    workShift
                ) { id, name ->
                    timeNowParam.approvalToID = id
                    // The approver ID and name are set before doneConsumer continues the check-in flow.
                    timeNowParam.approvalName = name
                    doneConsumer()
                }
            )
        } else {
            doneConsumer()
        }
    }




    /**
     * Runs face verification when the current setting requires it, otherwise continues directly.
     */
    private fun checkFace(usingGpsQrWifiAsReplace: Boolean = false, usingFaceAsReplace: Boolean = false, doneConsumer: () -> Unit) {
        // In the isMisa() branch the face step follows requireFace alone. Otherwise the
        // replacement flags change it: with requireFace set and a GPS, QR or Wi-Fi replacement,
        // the face step runs only if one of those three is also required; with requireFace clear,
        // face used as the replacement still runs it. Example: requireFace true, requireQr true
        // and usingGpsQrWifiAsReplace true lead to validateFace; with requireQr, requireGPS and
        // requireWifi all false the chain goes straight on.
        if (MISACommon.isMisa()) {
            if (requireFace) {
                validateFace(doneConsumer)
            } else {
                doneConsumer()
            }
        } else {
            if (requireFace) {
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
        // First case: another method replaces GPS, GPS is required and is not itself the
        // replacement, so the step is skipped; for example requireGPS true, usingQrAsReplace true
        // and usingGpsAsReplace false continue at once. Second case: GPS is required or is the
        // replacement and no coordinates are held yet. Coordinates already in timeNowParam let the
        // chain continue without reopening the screen.
        if ((usingFaceAsReplace || usingQrAsReplace || usingWifiAsReplace) && requireGPS && !usingGpsAsReplace) {
            doneConsumer()
        } else if ((requireGPS || usingGpsAsReplace) && (timeNowParam.latitude == null || timeNowParam.longitude == null)) {
            // When the shift blocks fake GPS and a mock-location app is installed, only the
            // warning dialog is shown; doneConsumer is not called, so the punch stops here.
            if (workShift?.blockFakeGPS == true && areThereMockPermissionApps(mActivity)) {
                FakeGPSWarningDialog().show(parentFragmentManager)
            } else {
                val locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // With the GPS provider off, the location settings flow starts and the punch
                // stops; the user has to start it again after enabling location.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    mActivity.requestPermissionGPS {

                        // In replacement mode the fixed-position flag and the allowed places come
                        // from replaceTimekeepingData; its ReplaceData is untyped, so it is turned
                        // into JSON and parsed back as a list of GPSSettings.
                        val isFixed: Boolean? =
                            if (usingGpsAsReplace) {
                                workShift?.replaceTimekeepingData?.IsGPSFixed
                            } else {
                                workShift?.IsGPSFixed
                            }
                        val listGpsSetting: ArrayList<GPSSettings>? =
                            if (usingGpsAsReplace) {
                                val jsonData = Gson().toJson(workShift?.replaceTimekeepingData?.ReplaceData)
                                val listData = object : TypeToken<ArrayList<GPSSettings>>() {}.type
                                MISACommon.convertJsonToList<GPSSettings>(
                                    jsonData,
                                    listData
                                )
                            } else {
                                workShift?.GPSSettings
                            }
                        // The GPS screen receives timeNowParam and calls doneConsumer when it
                        // finishes, which carries the chain on to checkWifi.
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
     * True when any timekeeping setting has the face-verification application type; a null list
     * gives false through the elvis, and an exception is handled and also gives false.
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
        // Mirrors checkGPS: another method as replacement skips a required QR step unless QR is
        // itself the replacement. The scanner opens, after camera permission, when QR is required
        // or is the replacement and QRCodeName is still blank; it gets the shift's QRCodeSettings
        // in either mode.
        if ((usingFaceAsReplace || usingGpsAsReplace || usingWifiAsReplace) && requireQr && !usingQrAsReplace) {
            doneConsumer()
        } else if ((requireQr || usingQrAsReplace) && timeNowParam.QRCodeName.isNullOrEmptyOrBlankValue()) {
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
        // Outside the isMisa() branch the current shift's Wi-Fi list is passed on unchanged.
        // Otherwise, with two or more settings, the picker returns an application type; the first
        // setting with that type supplies the shift fields and every require flag, and its Wi-Fi
        // list is passed on. With zero or one setting, workShift's Wi-Fi list is used. workShift
        // itself is not replaced here, so the GPS and QR screens still get its settings.
        try {
            if (MISACommon.isMisa().not()) {
                callback.invoke(workShift?.wifiSettings)
                return
            }

            val listTimeKeeping = listSettingTimeKeeping
            if (listTimeKeeping != null && listTimeKeeping.size > 1) {
                val dialog = SelectTimeKeepingDialog(listSettingTimeKeeping) { timeKeepingApplicationType: Int ->
                    val selectedWorkShift = listSettingTimeKeeping?.firstOrNull { timeKeeping -> timeKeeping?.timeKeepingApplicationType == timeKeepingApplicationType }

                    // If no setting has the chosen type, selectedWorkShift is null and the flags
                    // fall back to their defaults: face, Wi-Fi, GPS and QR false, attachment and
                    // approver true.
                    timeNowParam.workingShiftCode = selectedWorkShift?.workingShiftCode
                    timeNowParam.workingShiftID = selectedWorkShift?.workingShiftID
                    timeNowParam.workingShiftName = selectedWorkShift?.workingShiftName
                    timeNowParam.startWorkingShift = selectedWorkShift?.startTime
                    timeNowParam.endWorkingShift = selectedWorkShift?.endTime

                    // The tab fragments receive the new face flag as well, so they follow the
                    // selected setting.
                    requireFace = selectedWorkShift?.isRequireFaceIdentifi ?: false
                    if (forwardFragment != null) {
                        forwardFragment?.requireFace = requireFace
                    }
                    toMeFragment?.requireFace = requireFace

                    requireAttacthment = selectedWorkShift?.isRequireAttachment ?: true
                    requireWifi = selectedWorkShift?.isRequireWifi ?: false
                    requireGPS = selectedWorkShift?.isRequireGPS ?: false
                    requireQr = selectedWorkShift?.isRequireQrCode ?: false
                    isManagerConfirmTimekeeping = selectedWorkShift?.isManagerConfirmTimekeeping ?: true
                    (mActivity as? TimeKeepingActivity)?.isManagerConfirmTimekeeping = selectedWorkShift?.isManagerConfirmTimekeeping ?: true


                    callback.invoke(selectedWorkShift?.wifiSettings)
                }

                // With the picker, the callback and so the rest of the punch chain run only from
                // the picker's selection callback.
                dialog.show(parentFragmentManager)
            } else {
                callback.invoke(workShift?.wifiSettings)
            }
        } catch (ex: Exception) {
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
        // Mirrors checkGPS for Wi-Fi. The Wi-Fi screen opens when Wi-Fi is required or is the
        // replacement and timeNowParam has no wifiName; it needs the GPS provider on and the Wi-Fi
        // permission granted, and otherwise the location settings flow starts and the punch stops.
        // The Wi-Fi list is the one chosen in checkSettingBeforeTimeKeepingNow.
        if ((usingQrAsReplace || usingFaceAsReplace || usingGpsAsReplace) && requireWifi && !usingWifiAsReplace) {
            doneConsumer()
        } else if ((requireWifi || usingWifiAsReplace) && timeNowParam.wifiName == null) {
            val locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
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

    /**
     * Builds a high-accuracy location request, with a 30-second interval and a 10-second fastest
     * interval, and asks the settings client whether the device settings satisfy it. On failure
     * the system location settings screen opens; on success nothing happens. In both cases the
     * punch chain that led here is not resumed.
     */
    private fun enableLocationSettings() {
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

        task.addOnFailureListener(mActivity) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    /**
     * Shows the system dialog that can resolve a ResolvableApiException, tagged with
     * REQUEST_CHECK_SETTINGS; other exceptions are left alone, and a failure to send the
     * resolution intent is swallowed.
     */
    private fun handleLocationSettingsException(exception: Exception) {
        if (exception is ResolvableApiException) {
            try {
                exception.startResolutionForResult(
                    mActivity,
                    REQUEST_CHECK_SETTINGS
                )
            } catch (sendEx: IntentSender.SendIntentException) {
                // ignore the error.
            }
        }
    }


    /**
     * Loads the attendance types and then builds the tab pager. initViewPaper runs on success,
     * after an exception and on failure, so the tabs are built whichever way the request ends,
     * with an empty list when nothing loads. Outside the isMisa() branch a fixed encoded
     * customFilter is sent with the request.
     */
    private fun getAttendanceType() {
        val param = AttendanceTypeParam()
        if (!MISACommon.isMisa())
            param.customFilter = "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
        BaseModel().async(compositeDisposable,
            ServiceRetrofit.newInstance().getAttendanceType(param),
            object : ICallbackResponse<BaseListResponse<AttendanceType>> {
                override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                    try {
                        listAllAttendanceType = response?.pageData

                        initViewPaper()
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                        initViewPaper()
                    }
                }

                override fun onFail(error: String?) {
                    initViewPaper()
                }
            })
    }

    /**
     * Maps the date's DAY_OF_WEEK to a localized day name. A null date makes Calendar.setTime
     * throw, and that or any other exception returns the Sunday string, as does an unexpected
     * value.
     */
    private fun getDayOfWeek(toDateTime: Date?): String {
        try {
            val cal = Calendar.getInstance()
            cal.time = toDateTime
            val dayOfWeek = cal[Calendar.DAY_OF_WEEK]
            return when (dayOfWeek) {
                Calendar.MONDAY -> getString(R.string.monday_str)
                Calendar.TUESDAY -> getString(R.string.tuesday_str)
                Calendar.WEDNESDAY -> getString(R.string.wednesday_str)
                Calendar.THURSDAY -> getString(R.string.thursday_str)
                Calendar.FRIDAY -> getString(R.string.friday_str)
                Calendar.SATURDAY -> getString(R.string.saturday_str)
                Calendar.SUNDAY -> getString(R.string.sunday_str)
                else -> getString(R.string.sunday_str)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return getString(R.string.sunday_str)
        }
    }

    /**
     * Pull-to-refresh clears its spinner at once and then reloads the approval badge and the
     * screen data; getData shows its own loading dialog instead of the spinner.
     */
    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeView).setOnRefreshListener {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeView).isRefreshing = false
                updateBadgeToMe()
                getData()
        }

        // The history screen receives the activity's approver flag and its listData as they stand
        // when tapped.
        requireView().findViewById<AppCompatTextView>(R.id.tvHistory).onClick {
            navigator.addFragment(
                R.id.flRoot,
                HistoryTimeSheetFragment.newInstance(
                    (mActivity as TimeKeepingActivity).isManagerConfirmTimekeeping,
                    (mActivity as TimeKeepingActivity).listData
                )
            )
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvSighUpNow)
            .setOnClickListener {
                MISACommon.disableView(it)
                // Starts a punch with no replacement method, so each check step follows the
                // shift's own require flags.
                timeSheetNow()
            }

        requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
            MISACommon.disableView(it)
            mActivity.finish()
        }
    }

    /**
     * consumer runs only when the remote result is non-null; an exception thrown while starting
     * the calls is handled and nothing is rendered.
     */
    private fun initTimeKeepingNowBlock(showLoading: Boolean, consumer: (CustomData) -> Unit) {
        try {
            // The user info is loaded first. The remote timekeeping request starts only inside its
            // callback, with showLoading passed through unchanged.
            mPresenter.getUserInfoCAndB {
                mPresenter.getTimeKeepingRemote(showLoading) { it?.let(consumer) }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Fills the timesheet header. In the isMisa() branch it fetches the summary list for the
     * cached employee, takes the first entry and requests its detail with that entry's standard
     * and workCalculator, 0 when null; the entry's ID goes into timeSheetSummaryID when
     * isTimeSheetsSummary is 1 and into timeSheetID otherwise. An empty list or a null detail
     * hides the block. The other branch gets summary and detail in one call.
     */
    private fun initTimeSheetSummaryBlock() {
        try {
            if (MISACommon.isMisa()) {
                val cacheUserCAndB: UserInfoCAndBResponse? = AppPreferences.getCacheUserCAndB()
                val employeeID = cacheUserCAndB?.userInfo?.employeeID

                mPresenter.getTimeSheetSummaryData(TimeSheetSummaryParam(employeeID = employeeID)) { response ->
                    if (response?.isNullOrEmpty() == false) {
                        // Reached only for a non-null, non-empty list: a null response makes the
                        // comparison with false fail and takes the hiding branch.
                        timeSheetSummaryEntity = response.first()
                        val employeeID1 = AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID
                        val standard = timeSheetSummaryEntity?.standard ?: 0
                        val workCalculator =
                            timeSheetSummaryEntity?.workCalculator ?: 0
                        val paramGetTSD = TimeSheetSummaryParam(
                            employeeID = employeeID1,
                            standard = standard,
                            workCalculator = workCalculator
                        )

                        if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1) {
                            paramGetTSD.timeSheetSummaryID =
                                timeSheetSummaryEntity?.timeSheetsSummaryID
                        } else {
                            paramGetTSD.timeSheetID = timeSheetSummaryEntity?.timeSheetsSummaryID
                        }
                        mPresenter.getDetailTimeSheetData(paramGetTSD) {
                            // On failure the summary block is hidden.
                            if (it == null) requireView().findViewById<LinearLayout>(R.id.lnTimeSheetSummary).gone()
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnTimeSheetSummary).gone()
                    }
                }
            } else {
                mPresenter.getTimeSheetSummaryV2 { response ->
                    timeSheetSummaryEntity = response?.TimeSheet
                    // timeSheetSummaryEntity is set first because setupViewHeader reads its
                    // isTimeSheetsSummary, workCalculator and timeSheetSummaryType.
                    setupViewHeader(response?.summaryData)

                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Rebuilds the approval tabs from scratch, which happens on every getData through
     * getAttendanceType. Tabs are added in a fixed order: of-me, to-me, then forward only in the
     * isMisa() branch; the badge handlers rely on index 0 being of-me and index 1 being to-me.
     * offscreenPageLimit equals the tab count, so every page stays loaded.
     */
    private fun initViewPaper() {
        try {
            ofMeFragment = TabNeedToApproveOfMeFragment.newInstance(true)
            toMeFragment = ToMeFragment()
            toMeFragment?.requireFace = requireFace
            ofMeFragment?.listAllAttendanceType = listAllAttendanceType ?: ArrayList()
            val sectionsPagerAdapter =
                SectionsPagerAdapter(childFragmentManager, mActivity)
            sectionsPagerAdapter.addFragment(ofMeFragment!!)
            sectionsPagerAdapter.addFragment(toMeFragment!!)
            if (MISACommon.isMisa()) {
                forwardFragment = ForwardApplicationOverviewFragment()
                forwardFragment?.requireFace = requireFace
                sectionsPagerAdapter.addFragment(forwardFragment!!)
            }

            // Titles are added in the same order as the fragments, so each header lines up with
            // its page.
            val headers: ArrayList<String> = ArrayList()
            headers.add(getString(R.string.of_me))
            headers.add(getString(R.string.me_approve))
            if (MISACommon.isMisa())
                headers.add(getString(R.string.forward))

            // init title
            sectionsPagerAdapter.setListTitle(headers)

            // init view page
            requireView().findViewById<ViewPager>(R.id.vpNeedToApprove).offscreenPageLimit =
                headers.size
            requireView().findViewById<ViewPager>(R.id.vpNeedToApprove).adapter =
                sectionsPagerAdapter

            requireView().findViewById<TabLayout>(R.id.tabCustomize)
                .setupWithViewPager(requireView().findViewById(R.id.vpNeedToApprove))
            // The index restored here is the one onPageSelected stored under KEY_TAB_APPROVE.
            requireView().findViewById<ViewPager>(R.id.vpNeedToApprove).currentItem =
                MISACache.getInstance().getInt("KEY_TAB_APPROVE")

            // Removing before adding keeps exactly one copy of the listener on the pager across
            // rebuilds.
            requireView().findViewById<ViewPager>(R.id.vpNeedToApprove)
                .removeOnPageChangeListener(pageChangeListener)
            requireView().findViewById<ViewPager>(R.id.vpNeedToApprove)
                .addOnPageChangeListener(pageChangeListener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Every page selection stores the position for the next rebuild and refreshes the to-me badge
     * from the server; scroll callbacks do nothing.
     */
    private inner class TimekeepingPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            MISACache.getInstance().putInt("KEY_TAB_APPROVE", position)
            updateBadgeToMe()

        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }


    /**
     * True when the cached person data holds at least one face image.
     */
    private fun isSettingFace(): Boolean {
        // Reads the JSON written by callGetPersonGRPCAndCacheWithoutLoading. Example: a cache
        // holding an empty imageUrls_ array gives false, as does a blank cache; one image URL
        // gives true.
        val getPersonGRPC = AppPreferences.cacheGetPersonGRPC
        if (!getPersonGRPC.isNullOrEmptyOrBlankValue()) {
            val elementJson = JsonParser().parse(getPersonGRPC)
            val imageUrlsListJsonArray = (elementJson as JsonObject).get("imageUrls_") as JsonArray
            if (imageUrlsListJsonArray.size() > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Refreshes hasFaceData when face matters for this shift, that is when it is required, set as
     * the replacement method through replaceTimekeepingData, or listed among the settings,
     * fetching the person record first when none is cached. It then resets the punch block to
     * visible and enabled and picks a state: checked out, no working shift, already checking,
     * inside the shift window or outside it. A null shift leaves the block in the reset state.
     */
    private fun processTimeKeepingRemote(workShift: WorkingShift?) {
        try {
            Log.e("processTimeKeepingRemote", workShift.toString())
            val isHasFace = workShift?.replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.FaceId.value
            if (requireFace || isHasFace || checkHasFaceInTimeKeepingSetting()) {
                if (AppPreferences.cacheGetPersonGRPC.isNullOrEmptyOrBlankValue()) {
                    callGetPersonGRPCAndCacheWithoutLoading {
                        // hasFaceData changes only when the reply arrives and keeps its previous
                        // value until then; the stored IS_HAS_FACE flag, set after a successful
                        // enrolment, also counts as enrolled.
                        hasFaceData = isSettingFace() || AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE)
                    }
                } else {
                    hasFaceData = isSettingFace() || AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE)
                }
            }
            //luôn cho nút chấm công bình thường
            tvSighUpNow.isEnabled = true
            tvSighUpNow.alpha = 1f
            tvContentTimeKeeping.setPadding(0, 0, 0, 0)
            flTimeKeepingRemote.visible()
            tvSighUpNow.visible()
            if (workShift != null) {

                /*
                * Hiển thị bình thường
                * */
                if (mActivity is TimeKeepingActivity) {
                    (mActivity as TimeKeepingActivity).mIsTimekeepingRemote = workShift.isTimekeepingRemote ?: true
                }
                // With checkout set up and already done, the button stays visible and the
                // last-punch text is shown.
                if (workShift.isSettingCheckOutWorkingShift == true && workShift.isCheckOutWorkingShift == true) {
                    tvSighUpNow.visible()
                    flTimeKeepingRemote.visible()
                    viewShowTextTimeKeeping()
                }  else if (workShift.isTimekeepingRemote == true || workShift.isRequireFaceIdentifi == true) {
                    // Remote or face shifts keep the punch block; any other shift hides it in the
                    // final else.
                    flTimeKeepingRemote.visible()
                    //region không ca làm việc
                    if (workShift.isWorkingShift == false) {
                        val timeKeepRemoteList = mPresenter.timeKeepRemoteList
                        if (timeKeepRemoteList.isNullOrEmpty()) {
                            tvContentTimeKeeping.text = this.getString(R.string.not_time_time_keeping_remote)
                            tvContentTimeKeeping.setTextColor(if (!MISACommon.isMisa()) Color.parseColor("#FB5C00") else resources.getColor(R.color.black))
                            tvSighUpNow.isEnabled = false
                            tvSighUpNow.alpha = 0.5f
                            if (!MISACommon.isMisa()) {
                                tvComeback.visible()
                                tvSighUpNow.gone()
                                tvComeback.text = Html.fromHtml(String.format(this.getString(R.string.comback_timekeeping_at), DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(workShift.startNextWorkingShift.orEmpty()), "HH:mm")))
                            }
                        } else {
                            tvComeback.gone()
                            tvContentTimeKeeping.setTextColor(resources.getColor(R.color.black))
                            tvContentTimeKeeping.setPadding(0, 0, 0, 0)
                            tvSighUpNow.gone()
                            viewShowTextTimeKeeping()
                        }
                        return
                    }
                    //region check trong ca làm việc
                    else if (workShift.isChecking == true) {
                        // Already checking in this shift, so the button is hidden. For a shift
                        // with a break it comes back while fewer than two break punches are
                        // recorded, a null count reading as 0. Example: countBreakChecking 1 shows
                        // the button with the smaller padding; 2 keeps it hidden.
                        tvSighUpNow.gone()
                        viewShowTextTimeKeeping()
                        if (workShift.isBreakWorkingShift != true) {
                            tvContentTimeKeeping.setPadding(0, resources.getDimensionPixelOffset(R.dimen._16sdp), 0, 0)
                        } else {
                            if ((workShift.countBreakChecking ?: 0) < 2) {
                                tvSighUpNow.visible()
                                viewShowTextTimeKeeping()
                                tvContentTimeKeeping.setPadding(0, resources.getDimensionPixelOffset(R.dimen.padding_layout), 0, 0)
                            } else {
                                tvSighUpNow.gone()
                                tvContentTimeKeeping.setPadding(0, resources.getDimensionPixelOffset(R.dimen._16sdp), 0, 0)
                            }
                        }
                    } else {
                        // Inside the shift window the button shows with a countdown to
                        // endWorkingShift, computed once per call. Example: 90,061,000 ms left
                        // gives 1 day (90,061,000 / 86,400,000), the remaining 3,661,000 ms give 1
                        // hour, and the last 61,000 ms give 1 minute and 1 second. The day part is
                        // left out when it is 0.
                        if (DateTimeUtil.checkBetween(workShift.startWorkingShift?.toDateTime(), workShift.endWorkingShift?.toDateTime())) {
                            tvSighUpNow.visible()
                            if (workShift.endWorkingShift != null) {
                                val timeEnd =
                                    workShift.endWorkingShift?.toDateTime()?.time?.minus(DateTime.now().toDate().time) ?: 0L
                                val builder = StringBuilder()
                                // Milliseconds in one minute
                                val millisPerMinute = (1 * 1000 * 60).toLong()
                                val timeDays = timeEnd / (24 * 60 * millisPerMinute)
                                var timeTmp = timeEnd % (24 * 60 * millisPerMinute)
                                val timeHours = timeTmp / (60 * millisPerMinute)
                                timeTmp %= (60 * millisPerMinute)
                                val timeMins = timeTmp / millisPerMinute
                                val timeSecond = timeTmp % millisPerMinute / 1000
                                builder.append(this.getString(R.string.remaining))
                                builder.append(" ")
                                builder.append("<b>")
                                if (timeDays > 0) {
                                    builder.append("${timeDays}")
                                    builder.append(" ")
                                    builder.append(this.getString(R.string.day))
                                    builder.append(" ")
                                }
                                builder.append("${timeHours}").append(" ").append(this.getString(R.string.hours))
                                    .append(" ").append("${timeMins}")
                                    .append(" ").append(this.getString(R.string.minues))
                                    .append(" ").append("${timeSecond}").append(" ")
                                    .append(this.getString(R.string.seconds)).append(
                                        "</b>"
                                    )
                                tvContentTimeKeeping.text =
                                    Html.fromHtml(builder.toString())
                            }
                        } else {
                            // Outside the shift window the button is hidden and the last-punch
                            // text is shown with top padding.
                            tvContentTimeKeeping.setPadding(0, resources.getDimensionPixelOffset(R.dimen._16sdp), 0, 0)
                            tvSighUpNow.gone()
                            viewShowTextTimeKeeping()
                        }
                    }
                    return
                }
                else {
                    flTimeKeepingRemote.gone()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xu ly hien thi man hinh cham cong ERP
     */
    fun processWorkShift(it: CustomData?) {
        // Renders a new CustomData: stores the settings and the shift, copies the shift fields
        // into timeNowParam and derives the require flags, with face, Wi-Fi, GPS and QR off and
        // attachment and approver on when the server leaves them null. The tabs and the activity
        // get the new flags before processTimeKeepingRemote draws the block. Null data only hides
        // the block and keeps the previous shift and flags.
        if (it != null) {
            listSettingTimeKeeping = it.listSettingTimeKeepingApplication
            workShift = it.workingShift
            timeNowParam.workingShiftCode = workShift?.workingShiftCode
            timeNowParam.workingShiftID = workShift?.workingShiftID
            timeNowParam.workingShiftName = workShift?.workingShiftName
            timeNowParam.startWorkingShift = workShift?.startTime
            timeNowParam.endWorkingShift = workShift?.endTime
            requireFace = workShift?.isRequireFaceIdentifi ?: false
            forwardFragment?.requireFace = requireFace
            toMeFragment?.requireFace = requireFace
            requireAttacthment = workShift?.isRequireAttachment ?: true
            requireWifi = workShift?.isRequireWifi ?: false
            requireGPS = workShift?.isRequireGPS ?: false
            requireQr = workShift?.isRequireQrCode ?: false
            isManagerConfirmTimekeeping = workShift?.isManagerConfirmTimekeeping ?: true
            if (mActivity is TimeKeepingActivity) {
                (mActivity as TimeKeepingActivity).isManagerConfirmTimekeeping = workShift?.isManagerConfirmTimekeeping ?: true
            }
            processTimeKeepingRemote(workShift)
        } else {
            flTimeKeepingRemote.visibility = View.GONE
        }
    }

    // Fills the overview header (totals and labels) and wires the clicks that open the detail dialogs.
    fun setupViewHeader(response: DetailTimeSheetEntity?) {
        try {
            detailTimeSheetEntity = response
            // Sums totalLeave over every entry parsed from the JSON leaveDetail, reading a null
            // value as 0; a null, empty or "[]" detail gives 0.0. Example: entries of 1 and 0.5
            // give 1.5. Numbers here use the "#.##" pattern, so 21.456 shows as 21.46.
            val totalLeave : Double = if (response?.leaveDetail.isNullOrEmpty()
                || "[]" == detailTimeSheetEntity?.leaveDetail) {
                0.0
            } else {
                val detailLeave = MISACommon.convertJsonToList<LeaveDetailEntity>(
                    detailTimeSheetEntity?.leaveDetail ?: "", object : TypeToken<ArrayList<LeaveDetailEntity>>() {}.type
                ) ?: ArrayList<LeaveDetailEntity>()

                var leave = 0.0
                for (i in detailLeave){
                    leave += i.totalLeave?.toDouble() ?: 0.0
                }
                leave
            }

            // In the isMisa() branch a null totalWorking shows 0, and the salary title follows
            // isTimeSheetsSummary: 1 gives total wages paid, 0 gives actual total work, anything
            // else leaves the title as it was. In the other branch a non-summary sheet with
            // workCalculator 1 shows -- and hides the arrow, and its tap is ignored below.
            if (MISACommon.isMisa()) {
                if (detailTimeSheetEntity?.totalWorking == null) {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text = "0"
                } else {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text =
                        DecimalFormat("#.##")
                            .format(detailTimeSheetEntity?.totalWorking ?: 0.0).toString()
                }
                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1){
                    requireView().findViewById<TextView>(R.id.tvTitleTotalSalary).text = getString(R.string.total_wages_paid)
                }else if (timeSheetSummaryEntity?.isTimeSheetsSummary == 0){
                    requireView().findViewById<TextView>(R.id.tvTitleTotalSalary).text = getString(R.string.actual_total_work)
                }
            } else {
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && timeSheetSummaryEntity?.workCalculator == 1) {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text = "--"
                    requireView().findViewById<ImageView>(R.id.ivNav).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text =
                        DecimalFormat("#.##")
                            .format(detailTimeSheetEntity?.totalWorking ?: 0.0).toString()
                    requireView().findViewById<ImageView>(R.id.ivNav).visibility = View.VISIBLE
                }

                // The leave label follows the summary type, day, shift or hour, with days as the
                // label for any other or null type.
                val offTotalLabel = when (timeSheetSummaryEntity?.timeSheetSummaryType) {
                    ETimeSheetSummaryType.DAY.code -> {
                        getString(R.string.total_days_off)
                    }

                    ETimeSheetSummaryType.SHIFT.code -> {
                        getString(R.string.total_shift_off)
                    }

                    ETimeSheetSummaryType.HOUR.code -> {
                        getString(R.string.total_hour_off)
                    }

                    else -> {
                        getString(R.string.total_days_off)
                    }
                }
                requireView().findViewById<TextView>(R.id.tvOffByDayByShiftOrByHour).text = offTotalLabel
            }
        
            // Overtime is taxable OT salary plus OT compensation with at most two decimals; commas
            // become dots, so locales with a comma decimal separator still show a dot. Example:
            // 1.5 plus 2.25 gives 3.75, shown as 3.75 even where the format produced 3,75.
            val totalOTSalary : String = DecimalFormat("#.##").format((detailTimeSheetEntity?.totalOTSalaryTaxable ?: 0.0) + (detailTimeSheetEntity?.totalOTCompensation ?: 0.0)).replace(",",".")
            requireView().findViewById<TextView>(R.id.tvTotalOTSalary).text = totalOTSalary
            // Double.toString keeps a trailing .0 for whole values, and the regex strips it: 3.0
            // shows as 3, while 2.5 stays 2.5.
            requireView().findViewById<TextView>(R.id.tvTotalLateOutEarly).text =  (detailTimeSheetEntity?.totalLateOutEarly ?: 0.0).toString().replace(Regex("\\.0$"), "")

            requireView().findViewById<TextView>(R.id.tvTotalLeave).text =  DecimalFormat("#.##").format(totalLeave).toString()

                // The same -- case as in the header makes the tap return early, so the wages
                // dialog does not open for it.
                requireView().findViewById<LinearLayout>(R.id.lnTotalWagesPaid).setOnClickListener {
                    MISACommon.disableView(it)
                    if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && timeSheetSummaryEntity?.workCalculator == 1) {
                        return@setOnClickListener
                    }
                    showDialog(ETypeDialog.TOTAL_WAGES_PAID)
                }

            requireView().findViewById<LinearLayout>(R.id.lnTotalOvertime).setOnClickListener {
                MISACommon.disableView(it)
                showDialog(ETypeDialog.TOTAL_OVERTIME)
            }
            requireView().findViewById<LinearLayout>(R.id.lnLaterGoEarly).setOnClickListener {
                MISACommon.disableView(it)
                showDialog(ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY)
            }
            requireView().findViewById<LinearLayout>(R.id.lnTotalDaysOff).setOnClickListener {
                MISACommon.disableView(it)
                showDialog(ETypeDialog.TOTAL_DAYS_OFF)
            }           
            // These header values are set again after the listeners are wired, so the early return
            // in the -- case ends the method with every listener already set.
            if (MISACommon.isMisa()) {
                if (detailTimeSheetEntity?.totalWorking == null) {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text = "0"
                } else {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0).toString()
                }
                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1){
                    requireView().findViewById<TextView>(R.id.tvTitleTotalSalary).text = getString(R.string.total_wages_paid)
                }else if (timeSheetSummaryEntity?.isTimeSheetsSummary == 0){
                    requireView().findViewById<TextView>(R.id.tvTitleTotalSalary).text = getString(R.string.actual_total_work)
                }
            } else {
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 &&
                    timeSheetSummaryEntity?.workCalculator == 1
                ) {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text = "--"
                    requireView().findViewById<ImageView>(R.id.ivNav).visibility = View.INVISIBLE
                    return
                }
                requireView().findViewById<TextView>(R.id.tvTotalWorking).text =
                    DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0).toString()
                requireView().findViewById<ImageView>(R.id.ivNav).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Opens the detail dialog for one header block unless that block has nothing to show. The
     * checks test equality with 0.0, so a null field counts as something to show. Example:
     * TOTAL_OVERTIME with totalOTCompensation 0.0 and totalOTSalary null opens the dialog; both at
     * 0.0 return early. Exceptions are handled and nothing opens.
     */
    private fun showDialog(typeDialog: ETypeDialog? = ETypeDialog.TOTAL_DAYS_OFF) {
        try {
            when (typeDialog) {
                ETypeDialog.TOTAL_DAYS_OFF -> {
                    if (detailTimeSheetEntity?.leaveDetail == null || detailTimeSheetEntity?.leaveDetail == "[]") return
                }

                ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY -> {
                    if (detailTimeSheetEntity?.totalLateOutEarly == 0.0 && detailTimeSheetEntity?.totalMinuteLateOutEarly == 0.0) return
                }

                ETypeDialog.TOTAL_WAGES_PAID -> {
                    if (detailTimeSheetEntity?.workingWeekDay == 0.0
                        && detailTimeSheetEntity?.workingWeekEnd == 0.0
                        && detailTimeSheetEntity?.workingHoliday == 0.0
                        && detailTimeSheetEntity?.totalMissionAllowance == 0.0
                        && detailTimeSheetEntity?.workingOffHoliday == 0.0
                        && (detailTimeSheetEntity?.workingDetail == null || detailTimeSheetEntity?.workingDetail == "[]")
                    ) return
                }

                ETypeDialog.TOTAL_OVERTIME -> {
                    if (detailTimeSheetEntity?.totalOTCompensation == 0.0
                        && detailTimeSheetEntity?.totalOTSalary == 0.0
                    ) return
                }

                else -> {
                }
            }
            // Without a fragment manager no dialog is shown.
            fragmentManager?.let {
                DialogDetailTimeSheet.newInstance(
                    timeSheetSummaryEntity?.timeSheetSummaryType,
                    typeDialog,
                    detailTimeSheetEntity
                ).show(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Pushes the face camera screen with the current step flags. Its first callback reloads the
     * remote timekeeping data with loading shown; its second continues the punch chain.
     */
    private fun toFaceIDFragment(doneConsumer: () -> Unit) {
        navigator.addFragment(
            R.id.flRoot, FaceCamDetectFragment.newInstance(requireFace,
            (requireWifi || requireGPS || requireQr), requireAttacthment, isManagerConfirmTimekeeping, {
                mPresenter.getTimeKeepingRemote(true) {

                }
            }, { doneConsumer() }))

    }

    /**
     * With faces enrolled, the camera permission is checked and the face screen opened; a refusal
     * asks again through requestPermissionCameras and opens the screen 500 ms after that callback.
     * Without enrolment, the custom camera activity opens 500 ms after the permission callback to
     * take enrolment photos, and doneConsumer is not called: the punch resumes only when a
     * TakePhotoEvent runs addPerson, whose success dialog calls timeSheetNow again.
     */
    private fun validateFace(doneConsumer: () -> Unit) {
        if (hasFaceData) {
            try {
                (activity as BaseActivity<*>).subscribeWithDelay {
                    (activity as BaseActivity<*>).rxPermissions
                        .requestEachCombined(Manifest.permission.CAMERA)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            if (it.granted) {
                                toFaceIDFragment(doneConsumer)
                            } else {
                                mActivity.requestPermissionCameras {
                                    Handler().postDelayed({
                                        toFaceIDFragment(doneConsumer)
                                    }, 500)
                                }
                            }
                        }
                }
            } catch (e: Exception) {
                // If requesting the permission throws, the face screen opens anyway.
                MISACommon.handleException(e)
                toFaceIDFragment(doneConsumer)
            }
        } else mActivity.requestPermissionCameras {
            Handler().postDelayed({
                (startActivity(
                    Intent(mActivity, CustomCameraUIActivity::class.java)
                        .putExtra(
                            "SCREEN",
                            false
                        )
                ))
            }, 500)
        }
    }


    /**
     * Shows the last-punch summary. With an empty punch list it shows the not-time message,
     * invisible when the shift is already checked out, and outside the isMisa() branch, unless
     * checked out, swaps the button for the next shift's start time; otherwise the button is
     * shown. With punches, the first entry appears as time, day name and date in the form HH:mm
     * (day - dd/MM/yyyy), with its Wi-Fi, GPS and QR names, each row hidden when its name is
     * empty.
     */
    private fun viewShowTextTimeKeeping() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnHasTimeKeeping)?.gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvContentTimeKeeping)?.visible()
            val timeKeepRemoteList = mPresenter.timeKeepRemoteList
            if (timeKeepRemoteList.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvContentTimeKeeping)?.visibility =
                    if (workShift?.isSettingCheckOutWorkingShift == true && workShift?.isCheckOutWorkingShift == true) View.INVISIBLE else View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvContentTimeKeeping)?.text =
                    getString(R.string.not_time_time_keeping_remote)
                requireView().findViewById<AppCompatTextView>(R.id.tvContentTimeKeeping)?.setTextColor(
                    if (!MISACommon.isMisa()) Color.parseColor("#FB5C00") else resources.getColor(R.color.black)
                )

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

                if (timeKeepRemoteList?.firstOrNull()?.wifiName.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvWifi)?.gone()
                }
                if (timeKeepRemoteList?.firstOrNull()?.GPSName.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvGps)?.gone()
                }
                if (timeKeepRemoteList?.firstOrNull()?.QRCodeName.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvQr)?.gone()
                }


                // The success label is shown only in the isMisa() branch; the punch list is
                // non-empty on this path.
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
        // Three package names are skipped before any lookup, and this app itself is not counted.
        // An app whose package info cannot be read is logged and skipped; any other failure
        // returns false. The result is true as soon as the count is at least 1.
        var count = 0
        try {
            val pm = context.packageManager
            val packages: List<ApplicationInfo> =
                pm.getInstalledApplications(PackageManager.GET_META_DATA)
            for (applicationInfo in packages) {
                try {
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
                                // From Android O an app counts only when its category is not -1,
                                // the undefined category. Example: an app with category -1 that
                                // requests mock location adds nothing on O and above, but adds 1
                                // below O.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
        return count > 0
    }

    /**
     * Reloads the punch block with the loading dialog and then rebuilds the tabs through
     * getAttendanceType; it runs at start-up, on pull-to-refresh, on RefreshEvent and after
     * punches.
     */
    fun getData() {
        try {
            initTimekeepingNowBlock(true)

            getAttendanceType()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun initTimekeepingNowBlock(showLoading: Boolean) {
        initTimeKeepingNowBlock(showLoading) {
            // The History link appears only when the presenter holds at least one remote punch.
            requireView().findViewById<TextView>(R.id.tvHistory)?.visibility = if (mPresenter.timeKeepRemoteList.isNullOrEmpty()) View.GONE else View.VISIBLE

            processWorkShift(it)
        }

    }

    override fun initView(view: View) {
        try {

            // Registered before data loads start; onDestroy unregisters, pairing with this call.
            EventBus.getDefault().register(this)
            // Only an explicit false hides the summary and day-off blocks; null or true shows the
            // summary and loads it.
            if (isHasTimeShhet == false) {
                requireView().findViewById<LinearLayout>(R.id.lnTimeSheetSummary)?.gone()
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
        // Unregisters before super.onDestroy so no further event reaches this fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }



    /**
     * A RefreshEvent reloads the punch block and the tabs; exceptions are handled.
     */
    @Subscribe
    fun onUpdateOverView(event: RefreshEvent) {
        try {
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A handled form lowers the badge on the of-me tab, index 0, or the to-me tab, index 1, by
     * one. Example: 3 becomes 2 and stays visible; a badge already at 0 is hidden.
     */
    @Subscribe
    fun onEvent(event: UpdateNumberFormEvent) {
        if (event.isTypeOfMe) {
            val drawable = view!!.tabCustomize.getTabAt(0)?.orCreateBadge!!
            if (drawable.number > 0) {
                drawable.number -= 1
                drawable.isVisible = true
                drawable.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
            } else drawable.isVisible = false
        } else {
            val drawable = view!!.tabCustomize.getTabAt(1)?.orCreateBadge!!
            if (drawable.number > 0) {
                drawable.number -= 1
                drawable.isVisible = true
                drawable.backgroundColor =
                    context?.resources?.getColor(R.color.color_button_red)!!
            } else drawable.isVisible = false
        }
    }

    /**
     * Sets a badge count directly: a non-zero count is shown in red on tab 0 for of-me or tab 1
     * otherwise, and a count of 0 hides the badge.
     */
    @Subscribe
    fun onEvent(event: NumberApproveEvent) {
        try {
            if (event.isTypeOfMe) {
                val drawable = view!!.tabCustomize.getTabAt(0)?.orCreateBadge!!
                if (event.count != 0) {
                    drawable.isVisible = true
                    drawable.number = event.count ?: 0
                    drawable.backgroundColor =
                        context?.resources?.getColor(R.color.color_button_red)!!
                } else drawable.isVisible = false
            } else {
                val drawable = view!!.tabCustomize.getTabAt(1)?.orCreateBadge!!
                if (event.count != 0) {
                    drawable.isVisible = true
                    drawable.number = event.count ?: 0
                    drawable.backgroundColor =
                        context?.resources?.getColor(R.color.color_button_red)!!
                } else drawable.isVisible = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_overview_timekeeping
    }

    override fun getPresenter(): TimekeepingOverviewPresenter {
        return TimekeepingOverviewPresenter(this, compositeDisposable)
    }


    /**
     * Replaces timeNowParam with a new object holding only the shift fields from workShift;
     * location, QR, Wi-Fi, documents, approver and face images are dropped, which is why
     * timeSheetNow copies the gathered values across after calling it.
     */
    fun setUpNewTimenowParam() {
        timeNowParam = TimeNowParam(
            workingShiftCode = workShift?.workingShiftCode,
            workingShiftID = workShift?.workingShiftID,
            workingShiftName = workShift?.workingShiftName,
            startTime = workShift?.startTime,
            endTime = workShift?.endTime
        )
    }

    /**
     * Stores the four enrolment photos and starts addPerson. With fewer than four files the
     * indexing throws, the exception is handled and no enrolment starts; a null file list sets all
     * four slots to null before addPerson runs.
     */
    @Subscribe
    fun onTakePhotoEvent(event: TakePhotoEvent) {
        try {
            listFaceImagePath[0] = event.file?.get(0)?.absolutePath
            listFaceImagePath[1] = event.file?.get(1)?.absolutePath
            listFaceImagePath[2] = event.file?.get(2)?.absolutePath
            listFaceImagePath[3] = event.file?.get(3)?.absolutePath
            addPerson()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Starts a punch. The flags name a method used as a replacement for the shift's own checks;
     * with none set, each step follows the require flags. When face is required and no person
     * record is cached, the record is fetched first and the punch is retried. Otherwise the steps
     * run in order, each continuing through its callback: setting picker, GPS, Wi-Fi, QR, face,
     * attachments, approver, then sending.
     */
    fun timeSheetNow(
        isUsingGPS: Boolean = false,
        isUsingWifi: Boolean = false,
        isUsingQr: Boolean = false,
        isUsingFace: Boolean = false
    ) {
        try {
            // The cached person record is needed first so hasFaceData reflects the face service
            // before checkFace decides between verifying and enrolling.
            if (!AppPreferences.cacheGetPersonGRPC.isNullOrEmptyOrBlankValue()
                || !requireFace
            ) {
                // The approver flag is copied onto the request before the setting picker runs, and
                // the picker may change the fragment's flag afterwards.
                timeNowParam.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping
                // Example: isUsingQr true on a shift requiring GPS and QR skips the GPS screen,
                // skips a required Wi-Fi step or passes through an unrequired one, opens the
                // scanner, and then checkFace receives true for its GPS, QR or Wi-Fi replacement
                // flag.
                checkSettingBeforeTimeKeepingNow { list ->
                    checkGPS(isUsingGPS, isUsingWifi, isUsingQr, isUsingFace) {
                    checkWifi(isUsingGPS, isUsingWifi, isUsingQr, isUsingFace, list) {
                    checkQr(isUsingGPS, isUsingWifi, isUsingQr, isUsingFace) {
                    checkFace(isUsingWifi || isUsingQr || isUsingGPS, isUsingFace) {
                    checkAttach {
                    checkAuthenticator {
                        // A punch by the shift's own steps sends what they gathered (documents, approver, place), and not again when a step sent it
                        if (!isUsingWifi && !isUsingQr && !isUsingFace && !isUsingGPS) return@checkAuthenticator callServiceTimekeepingNow()
                        // This replaces timeNowParam with a fresh object built from workShift, keeping
                        // the location (with its work place), QR code, documents and approver the steps gathered, so face
                        // images and wifi data are added after it to land on the new object.
                        val gatheredParam = timeNowParam
                        setUpNewTimenowParam()
                        timeNowParam.latitude = gatheredParam.latitude
                        timeNowParam.longitude = gatheredParam.longitude
                        timeNowParam.GPSName = gatheredParam.GPSName
                        timeNowParam.workLocationID = gatheredParam.workLocationID
                        timeNowParam.workLocationName = gatheredParam.workLocationName
                        timeNowParam.workLocationCode = gatheredParam.workLocationCode
                        timeNowParam.isGPSFixed = gatheredParam.isGPSFixed
                        timeNowParam.QRCodeName = gatheredParam.QRCodeName
                        timeNowParam.documents = gatheredParam.documents
                        timeNowParam.approvalToID = gatheredParam.approvalToID
                        timeNowParam.approvalName = gatheredParam.approvalName
                        timeNowParam.isManagerConfirmTimekeeping = gatheredParam.isManagerConfirmTimekeeping
                        // Face punches append the four photo paths as base64 strings, in slot
                        // order, when faceImages exists; an empty slot adds null.
                        if (isUsingFace) {
                            timeNowParam.faceImages?.add(listFaceImagePath[0]?.toBase64())
                            timeNowParam.faceImages?.add(listFaceImagePath[1]?.toBase64())
                            timeNowParam.faceImages?.add(listFaceImagePath[2]?.toBase64())
                            timeNowParam.faceImages?.add(listFaceImagePath[3]?.toBase64())
                        }
                        if (isUsingWifi) {
                            // Wi-Fi punches send the BSSIDs, an empty string for a null one, and
                            // the rate values of the Wi-Fi settings chosen in
                            // checkSettingBeforeTimeKeepingNow, with wifiName taken from
                            // Utils.getWifiSSID().
                            val macAddress = list?.map { item ->
                                item.BSSID ?: ""
                            }
                            val listWifiSettings = list?.map { item ->
                                WifiSettings(maxRate = item.maxRate, linkSpeed = item.linkSpeed)
                            }
                            timeNowParam.linkSpeed = listWifiSettings
                            timeNowParam.macAddresses = macAddress
                            timeNowParam.wifiName = Utils.getWifiSSID()
                        }
                        // kpiPunchTime first holds the start time; on success it is replaced by
                        // the elapsed time. Example: started at 1,000,000 ms and answered at
                        // 1,002,500 ms, it becomes 2,500 before the success is logged.
                        AppPreferences.kpiPunchTime = System.currentTimeMillis()
                        AppPreferences.isPunchTimeKeeping = true

                        mPresenter.saveTimeNow(
                            timeNowParam,
                            isUsingWifi,
                            isUsingQr
                        ) {
                            // The screen reloads for every result, success or failure.
                            getData()
                            if (it.isSuccess) {
                                showSwitchActionMessage(
                                    R.drawable.bg_round_green,
                                    R.string.timenow_success,
                                )
                                getData()
                                AppPreferences.kpiPunchTime =
                                    System.currentTimeMillis() - AppPreferences.kpiPunchTime
                                KpiLogUtils.logTimekeepingTimeNow()
                            } else {
                                KpiLogUtils.logTimekeepingErrorTimeNow()
                            }
                        }
                    }
                    }
                    }
                    }
                    }
                    }
                }
            } else {
                // The retry call passes the same isUsing flags on.
                callGetPersonGRPCAndCacheWithoutLoading {
                    // the record just fetched decides, whether or not the screen's own fetch has answered yet
                    hasFaceData = isSettingFace() || AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE)
                    timeSheetNow(isUsingGPS, isUsingWifi, isUsingQr, isUsingFace)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * update badge tôi duyệt và nhận xét đơn
     */
    fun updateBadgeToMe() {
        // Fetches the request counts and sums waitApprovedRequest over them, reading null as 0, so
        // counts 3, null and 2 give 5. The total goes on the to-me tab's badge, hidden at 0, and
        // to the activity badge. The global list is replaced only by a non-empty result, and the
        // to-me tab reloads each time.
        try {
            mPresenter.getCountRequest { listRequest, isSuccess ->
                if (listRequest.isNotEmpty())
                    AMISApplication.listTimeKeepingCountRequest = listRequest
                toMeFragment?.getData()
                var totalWaitApprovedRequest = 0
                listRequest.forEach {
                    totalWaitApprovedRequest += it.waitApprovedRequest ?: 0
                }
                val drawable = view!!.tabCustomize.getTabAt(1)?.orCreateBadge!!
                if (totalWaitApprovedRequest > 0) {
                    drawable.number = totalWaitApprovedRequest
                    drawable.isVisible = true
                    drawable.backgroundColor =
                        context?.resources?.getColor(R.color.color_button_red)!!
                } else drawable.isVisible = false
                if (activity is TimeKeepingActivity) {
                    (activity as TimeKeepingActivity).setBadge(totalWaitApprovedRequest)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * update badge
     */
    fun updateBadgeToMeNoCallApi(totalWaitApprovedRequest: Int) {
        // Same badge update as updateBadgeToMe, from a total the caller already has, without
        // fetching the counts.
        try {
            toMeFragment?.getData()
            val drawable = view!!.tabCustomize.getTabAt(1)?.orCreateBadge!!
            if (totalWaitApprovedRequest > 0) {
                drawable.number = totalWaitApprovedRequest
                drawable.isVisible = true
                drawable.backgroundColor =
                    context?.resources?.getColor(R.color.color_button_red)!!
            } else drawable.isVisible = false
            if (activity is TimeKeepingActivity) {
                (activity as TimeKeepingActivity).setBadge(totalWaitApprovedRequest)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * event update số cho tôi duyệt và tôi tạo đơn
     */
    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        // Any UpdateCountRequestEvent refreshes the counts from the server.
        updateBadgeToMe()
    }

    /**
     * Shows the message string as a success toast.
     */
    private fun showSwitchActionMessage(icon: Int, message: Int) {
        MISACommon.showToastSuccess(context, getString(message))
    }

}
