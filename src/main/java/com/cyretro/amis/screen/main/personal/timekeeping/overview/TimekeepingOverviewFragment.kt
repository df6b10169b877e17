package com.cyretro.amis.screen.main.personal.timekeeping.overview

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

class TimekeepingOverviewFragment(private var isHasTimeShhet: Boolean?) :
    BaseFragment<TimekeepingOverviewPresenter>() {

    var hasFaceData = false

    private var listSettingTimeKeeping: List<WorkingShift>? = null


    var workShift: WorkingShift? = null

    private val REQUEST_CHECK_SETTINGS = 102

    //Biến quyết định có yêu cầu chấm công trong 1 ca hay không (phải có dữ liệu ảnh khuôn mặt)
    private var requireFace = false
    private var requireWifi = false
    private var requireGPS = false
    private var requireQr = false

    private var forwardFragment: ForwardApplicationOverviewFragment? = null
    private var toMeFragment: ToMeFragment? = null
    private var ofMeFragment: TabNeedToApproveOfMeFragment? = null

    private var detailTimeSheetEntity: DetailTimeSheetEntity? = null
    private var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null

    //Biến quyết định có yêu cầu đính kem tài liệu/ hình ảnh/ vị trí chấm công hay không
    private var requireAttacthment = true

    private var isManagerConfirmTimekeeping = true
    var timeNowParam: TimeNowParam = TimeNowParam()

    /**
     * Four slots, one per face capture. A slot stays null until its image path is set, and
     * addPerson reads every slot in order.
     */
    private var listFaceImagePath: ArrayList<String?> = arrayListOf(null, null, null, null)

    private var listAllAttendanceType : ArrayList<AttendanceType>? = arrayListOf<AttendanceType>()

    /**
     * Registers the current user's face images with the face service over gRPC. The loading dialog
     * shown here is hidden by whichever callback ends the call, or by the outer catch if setup
     * throws.
     */
    private fun addPerson() {
        try {
            showDialogLoading()
            // Port 9900 with TLS. The server certificate is trusted only through the credential
            // file read from the app assets, not the device trust store.
            val channel = Grpc.newChannelBuilderForAddress(MISACommon.ipGrpc,
                9900,
                TlsChannelCredentials.newBuilder()
                    .trustManager(FileInputStream(MISACommon.assetFilePath(mActivity,
                        MISACommon.credentialGrpc)))
                    .build())
                .build()

            val stub = MFaceGrpc.newStub(channel)

            val listFacesImage : ArrayList<ByteString?> = arrayListOf()
            // Each stored path is decoded, scaled and re-encoded, so images reach the server in
            // the scaled size rather than as the captured files.
            listFaceImagePath.forEach { path ->
                val fileBitmap = BitmapFactory.decodeFile(path)
                try {
                    val mbyteArray = MISACommon.convertBitmapToByteArray(MISACommon.scaleBitmap(fileBitmap))
                    // Copies the whole array. A null array gives a length of 0.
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

            // Missing tenant, user, name or position values are sent as empty strings, because the
            // protobuf builders take no null.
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
            val listenerStreamObserver = object : StreamObserver<AddPersonResponse> {
                override fun onNext(reply: AddPersonResponse?) {
                    // gRPC stub callbacks run off the main thread, so all dialog and view work
                    // below goes through runOnUiThread.
                    hideDialogLoading()
                    if (reply != null) {
                        // Only code 200 counts as a successful registration. Any other code just
                        // ends the loading state.
                        if (reply.code == 200) {
                            mActivity.runOnUiThread {
                                // After the user confirms, the face flag is saved to preferences
                                // before the presenter update and the timekeeping refresh, so
                                // later checks see the new state.
                                val addFaceSuccessDialog = AddFaceSuccessDialog(true, listFaceImagePath, onGetFaceInfoSuccess = {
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
                override fun onError(t: Throwable?) {
                    mActivity.runOnUiThread {
                        hideDialogLoading()
                    }
                }
                override fun onCompleted() {
                    mActivity.runOnUiThread {
                        hideDialogLoading()
                    }
                }
            }
            stub.addPerson(imgFacesRequest, listenerStreamObserver)
        } catch (e : Exception) {
            MISACommon.handleException(e)
            mActivity.runOnUiThread {
                hideDialogLoading()
            }

        }
    }

    /**
     * Fetches the user's face record and caches it in preferences as JSON. onDone runs only after
     * a reply has been cached, never on error.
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
                TlsChannelCredentials.newBuilder()
                    .trustManager(
                        FileInputStream(MISACommon.assetFilePath(mActivity,
                            MISACommon.credentialGrpc)))
                    .build())
                .build()
            // The call fails with onError if no reply arrives within 20 seconds.
            val stub = MFaceGrpc.newStub(channel).withDeadlineAfter(20,
                TimeUnit.SECONDS)
            val listenerStreamObserver = object : StreamObserver<GetPersonResponse> {
                override fun onNext(reply: GetPersonResponse?) {
                    hideDialogLoading()
                    mActivity.runOnUiThread {
                        val resultJson = Gson().toJson(reply)
                        // Stored before onDone so the callback can read the cached record.
                        AppPreferences.cacheGetPersonGRPC = resultJson
                        onDone()
                    }

                }

                override fun onError(t: Throwable?) {
                    mActivity.runOnUiThread {
                        hideDialogLoading()
                    }
                }

                override fun onCompleted() {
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
     * The branch depends on stillTimekeeping. When it is false, the server is called first. In
     * both branches the location, QR and organization fields are cleared and the shift fields
     * reloaded from workShift, so the next check-in starts from the current shift with no stale
     * evidence.
     */
    internal fun callServiceTimekeepingNow() {
        if ((mActivity as TimeKeepingActivity).stillTimekeeping == false) {
            mPresenter.timeKeepingNow(timeNowParam) { customData ->
                (mActivity as TimeKeepingActivity).preventSetUpNewTimeNowParamBeforeTimekeeping = false
                (mActivity as TimeKeepingActivity).stillTimekeeping = false
                // Cleared only after the server has answered, because the call itself needs these
                // values.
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
                // Runs after the reset, so shift handling sees the refreshed parameters.
                processWorkShift(customData)
            }
        } else {
            (mActivity as TimeKeepingActivity).preventSetUpNewTimeNowParamBeforeTimekeeping = false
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
            // No request is sent on this path. The screen data is reloaded instead.
            getData()
        }
    }


    /**
     * Kiểm tra xem có yêu cầu đính kèm tài liệu, hình ảnh, vị trí cho chấm công hay không
     */
    internal fun checkAttach(b: () -> Unit) {
        if (requireAttacthment) {
            // The attachment screen receives the face flag, a single flag that is true when any of
            // Wi-Fi, GPS or QR is required, and the manager-confirm flag.
            navigator.addFragment(
                R.id.flRoot,
                ChooseAttactmentTimesheetFragment(
                    requireFace,
                    requireWifi || requireGPS || requireQr,
                    isManagerConfirmTimekeeping
                ) {
                    // The chosen documents are stored as JSON before b runs, so the next step
                    // sends them.
                    timeNowParam.documents = it.toJson()
                    b()
                }
            )
        } else {
            b()
        }
    }

    /**
     * kiểm tra xem có yêu cầu quản lý xác nhận ca chấm công hay không
     */
    internal fun checkAuthenticator(b: () -> Unit) {
        // On by default, so the approver screen is shown unless a shift setting turns it off.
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
                    // The approver ID and name are set before b continues the check-in flow.
                    timeNowParam.approvalName = name
                    b()
                }
            )
        } else {
            b()
        }
    }


}
