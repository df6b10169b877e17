/*
 * Runs the face-check step of timekeeping: a camera preview is polled for faces, and a matching
 * face is checked against a remote face service. initView wires the buttons and builds camera2
 * last, and onResume starts a Timer that every 1500 ms posts countTimeDream to mTimerHandler.
 * countTimeDream runs ML Kit face detection on the current preview frame and starts countDownTimer
 * when a face is found. verifyGrpc sends a frame over a TLS gRPC channel, reports MATCHED as true
 * to its consumer and logs each outcome through logElk. onPause and onDestroy stop the Timer and
 * invoke the countdown's onFinish, and onDestroyView closes both detectors.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.android.gms.vision.face.FaceDetector
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.protobuf.ByteString
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.disableView
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.common.MISACommon.isMisa
import com.cyretro.amis.customview.camera.core.AutoFitTextureView
import com.cyretro.amis.customview.camera.core.Camera2
import com.cyretro.amis.customview.dashcircularprogress.DashedCircularProgress
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.openSettings
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import io.grpc.Grpc
import io.grpc.ManagedChannel
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import io.reactivex.disposables.Disposable
import java.io.FileInputStream
import java.io.IOException
import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import mface.MFaceGrpc
import mface.Mface
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class FaceCamDetectFragment : BaseFragment<FaceCamDetectPresenter>(), IFaceCamDetectView {
    /**
     * Read only by visibleButtonReplaceTimeKeeping, where it must be exactly true for the
     * replacement button to count as visible.
     */
    var isRequireFace: Boolean? = null
    /**
     * When true, this face step is not the first step. setTextRight then counts it as step 2, and
     * tvDone only continues instead of also popping the fragment.
     */
    var isWifiOrGpsOrQr: Boolean? = null
    private var camera2: Camera2? = null

    private var mTimer: Timer? = null

    private var mTimerTask: TimerTask? = null

    /**
     * The Timer thread posts through this Handler, so countTimeDream and its view lookups run on
     * the handler's looper instead of on the Timer thread.
     */
    private val mTimerHandler = Handler()

    var stillTimekeeping = false

    /**
     * Set to true while a verifyGrpc request is in flight. It is reset on a response, on an error,
     * and when the request cannot be sent.
     */
    var callingService: Boolean = false

    /**
     * Sent as the "dev" field of every log entry. It starts at 1 and is not changed in this class.
     */
    var callServiceFalseCount = 1

    /**
     * Legacy vision detector, built in initView and released in onDestroyView only if it was
     * initialized.
     */
    lateinit var detector: FaceDetector

    /**
     * Set in initView only when the shift allows a replacement method other than FaceId. The
     * tvReplaceTimekeeping click handler dispatches on its ID.
     */
    var replaceTimekeepingData: ReplaceTimekeepingData? = null

    /**
     * This flag and isManagerConfirm each add a step to the counter in setTextRight, and either
     * one makes tvDone read as "continue".
     */
    var requireAttacthment: Boolean? = null
    var isManagerConfirm: Boolean? = null

    /**
     * ML Kit client created by setupDetectFace. It is set back to null in onDestroyView, so later
     * polls skip detection through the null-safe call.
     */
    private var faceDetection: com.google.mlkit.vision.face.FaceDetector? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(view: View) {
        try {
            // camera2 is assigned only by init() at the end of this method, so on a fresh instance
            // this call does nothing; resuming is mainly handled by onResume.
            camera2?.onResume()
        } catch (e: Exception) {
            handleException(e)
        }
        try {
            setupDetectFace()
            detector = FaceDetector.Builder(mActivity)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setMode(FaceDetector.FAST_MODE)
                .build()
            requireView()
                .findViewById<ImageView>(R.id.icBack).setOnClickListener {
                    try {
                        disableView(it)
                        navigator.popFragment()
                    } catch (e: Exception) {
                        handleException(e)
                    }
                }
            requireView().findViewById<AppCompatImageView>(R.id.ivMore).onClick {
                // A visible tvCancel means detection is in progress, so the user gets a warning
                // instead of the settings menu.
                if (requireView().findViewById<TextView>(R.id.tvCancel).isVisible) {
                    showMessage(getString(R.string.show_warning_setting_face))
                } else {
                    requireView().findViewById<CardView>(R.id.cardMore).visible()
                }
            }

            requireView().findViewById<CardView>(R.id.cardMore).onClick {
                // The settings dialog appears only if camera permission is granted. Both dialog
                // buttons hide cardMore before dismissing, and the positive button also opens the
                // app settings screen.
                mActivity.requestPermissionCameras(object : BaseActivity.MisaPermissionCallback {
                    override fun onResult(isGrant: Boolean) {
                        try {
                            if (isGrant) {
                                val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                                builder.setTitle(getString(R.string.hey_teammate))
                                builder.setMessage(getString(R.string.enable_app_management_permissions))
                                builder.setPositiveButton(getString(R.string.ok)) { dialog, which ->
                                    requireView().findViewById<CardView>(R.id.cardMore).isVisible =
                                        false
                                    requireActivity().openSettings()
                                    dialog.dismiss()
                                }
                                builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                                    requireView().findViewById<CardView>(R.id.cardMore).isVisible =
                                        false
                                    dialog.dismiss()
                                }
                                builder.create().show()
                            }
                        } catch (e: java.lang.Exception) {
                            handleException(e)
                        }
                    }

                })
            }

            requireView().findViewById<RelativeLayout>(R.id.rlTop).onClick {
                requireView().findViewById<CardView>(R.id.cardMore).gone()
            }
            //Resize the height of zoom view so it was square
            Handler().postDelayed({
                try {
                    if (requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams is ConstraintLayout.LayoutParams) {
                        val cl = (requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams as ConstraintLayout.LayoutParams).apply {
                            height =  requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).width
                        }
                        requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams = cl
                    }
                } catch (e: Exception) {
                    handleException(e)
                }

            }, 200)

            // Must run before any face is seen, because countTimeDream does nothing while
            // countDownTimer is null.
            initCountDown()

            // The label reads "continue" when a later attachment or manager-confirm step follows.
            // Otherwise it is one of two done strings chosen by isMisa().
            requireView().findViewById<TextView>(R.id.tvDone)?.text =
                if (requireAttacthment == true || isManagerConfirm == true) {
                    getString(R.string.continues2)
                } else {
                    if (!isMisa()) getString(R.string.done3) else getString(R.string.done)
                }

            requireView().findViewById<TextView>(R.id.tvDone)?.setOnClickListener {
                disableView(it)
                // Both branches invoke continueConsumer. The fragment pops itself only when no
                // later step exists, and unlike the label this check also counts isWifiOrGpsOrQr.
                if (requireAttacthment == true || isManagerConfirm == true || isWifiOrGpsOrQr == true) {//có bước ảnh tiếp theo
                    continueConsumer?.invoke()
                } else {
                    continueConsumer?.invoke()
                    navigator.popFragment()
                }
            }

            // Retry puts the screen back into the detecting state: it hides the failure and
            // replacement views, shows the spinner and cancel, and resets and re-squares the dash
            // circle.
            requireView().findViewById<TextView>(R.id.tvRetry)?.setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.lnFail) != null) requireView().findViewById<LinearLayout>(
                    R.id.lnFail
                ).gone()
                try {
                    camera2?.onResume()
                } catch (e: Exception) {
                    handleException(e)
                }

                requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping)?.gone()
                requireView().findViewById<TextView>(R.id.tvDesReplace)?.gone()
                requireView().findViewById<TextView>(R.id.tvCancel)?.visible()
                disableView(it)
                if (requireView().findViewById<CircularProgressBar>(R.id.pgb) != null) requireView().findViewById<CircularProgressBar>(
                    R.id.pgb
                ).visible()
                if (requireView().findViewById<CircularProgressBar>(R.id.pgbStatus) != null) requireView().findViewById<CircularProgressBar>(
                    R.id.pgbStatus
                ).gone()
                requireView().findViewById<TextView>(R.id.tvDes)?.visibility = View.VISIBLE
                if (requireView().findViewById<TextView>(R.id.tvRetry) != null) requireView().findViewById<TextView>(
                    R.id.tvRetry
                ).gone()
                requireView().findViewById<TextView>(R.id.tvDes)
                    ?.setText(getString(R.string.detecting_face))
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.progressColor =
                    Color.parseColor("#48c586")
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.reset()
                var cl: ViewGroup.LayoutParams? = requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams
                if (requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams is ConstraintLayout.LayoutParams) {
                    cl = requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams as ConstraintLayout.LayoutParams
                }
                cl?.height = requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).width
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams = cl
                // startTimer returns early while mTimer is set, so the timer is stopped first to
                // make sure a new polling schedule begins.
                stopTimer()
                startTimer()
            }

            requireView().findViewById<TextView>(R.id.tvCancel)?.visible()
            requireView().findViewById<TextView>(R.id.tvCancel)?.onClick { cancel ->
                stopTimer()
                countDownTimer?.onFinish()
                if (requireView().findViewById<TextView>(R.id.tvRetry) != null) requireView().findViewById<TextView>(
                    R.id.tvRetry
                ).visible()
                if (requireView().findViewById<TextView>(R.id.tvCancel) != null) requireView().findViewById<TextView>(
                    R.id.tvCancel
                ).gone()
                mActivity.onBackPressed()
            }
            // Replacement options are set up only when isMisa() is false and the current shift
            // allows a replacement method that is not FaceId. Wifi, QR and GPS each get their own
            // button and description text.
            if (!isMisa()) {
                if ((mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true &&
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.ID != ReplaceTimekeepingIdEnum.FaceId.value
                ) {
                    replaceTimekeepingData =
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData
                    if (replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.Wifi.value) {
                        requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping)
                            ?.setText(
                                getString(R.string.timekeeping_with_wifi)
                            )
                        requireView().findViewById<TextView>(R.id.tvDesReplace)?.setText(
                            getString(R.string.retry_or_timekeeping_with_wifi)
                        )
                    } else if (replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.QrCode.value) {
                        requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping)
                            ?.setText(
                                getString(R.string.timekeeping_with_qr)
                            )
                        requireView().findViewById<TextView>(R.id.tvDesReplace)?.setText(
                            getString(R.string.retry_or_timekeeping_with_qr)
                        )
                    } else if (replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.Gps.value) {
                        requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping)
                            ?.setText(
                                getString(R.string.timekeeping_with_gps)
                            )
                        requireView().findViewById<TextView>(R.id.tvDesReplace)?.setText(
                            getString(R.string.retry_or_timekeeping_with_gps)
                        )
                    }
                }
            }
            // Forwards the chosen replacement method to the overview fragment's timeSheetNow. For
            // QR, camera2 is closed first. If the ID matches none of the three methods, the click
            // does nothing.
            requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping)
                .setOnClickListener {
                    disableView(it)
                    if (replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.Wifi.value) {
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                            isUsingWifi = true
                        )
                    } else if (replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.QrCode.value) {
                        camera2?.close()
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                            isUsingQr = true
                        )
                    } else if (replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.Gps.value) {
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                            isUsingGPS = true
                        )
                    }
                }
            // Runs after the listeners are set. init() builds camera2 last, once the texture view
            // exists.
            setTextRight()
            init()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_face_cam_detect
    }

    override fun getPresenter(): FaceCamDetectPresenter {
        return FaceCamDetectPresenter(this, compositeDisposable)
    }

    var continueConsumer: (() -> Unit)? = null

    /**
     * Builds the "current/total" step label. totalStep starts at 2 with an attachment step or 1
     * without, then gains one each for isWifiOrGpsOrQr and isManagerConfirm. Because totalStep
     * minus (totalStep - currentStep) equals currentStep, the first number is just the current
     * step.
     */
    private fun setTextRight() {
        requireView().findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        var totalStep = if (requireAttacthment == true) 2 else 1
        val currentStep = if (isWifiOrGpsOrQr == true) 2 else 1
        // Example: requireAttacthment true, isWifiOrGpsOrQr true and isManagerConfirm false give
        // totalStep 2+1+0=3 and currentStep 2, so the label reads "2/3". With every flag null the
        // label is "1/1".
        totalStep += if (isWifiOrGpsOrQr == true) 1 else 0
        totalStep += if (isManagerConfirm == true) 1 else 0
        requireView().findViewById<TextView>(R.id.tvRight)?.text =
            getString(R.string.step, "${totalStep.minus(totalStep - currentStep)}/$totalStep")
        // When the shift's replacement method is FaceId, both numbers drop by one, so the "2/3"
        // example becomes "1/2".
        if (isWifiOrGpsOrQr == true && !isMisa()) {
            if ((mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true &&
                (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.FaceId.value
            ) {
                requireView().findViewById<TextView>(R.id.tvRight)?.text =
                    getString(R.string.step, "${totalStep.minus(totalStep - currentStep) - 1}/${totalStep - 1}")
            }
        }
    }

    /**
     * Holds a FaceCamDetectCountDown made with this fragment. countTimeDream starts it and the
     * lifecycle methods invoke its onFinish.
     */
    var countDownTimer: CountDownTimer? = null
    private fun initCountDown() {
        try {
            countDownTimer = FaceCamDetectCountDown(this)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun setupDetectFace() {
        // The ML Kit detector uses accurate mode with all landmarks and classifications, and
        // ignores faces smaller than 0.15 of the image width.
        val options =
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .setMinFaceSize(0.15f)
                .enableTracking()
                .build()
        faceDetection = FaceDetection.getClient(options)
    }

    /**
     * Runs on each timer tick. It takes the texture view's current bitmap with rotation 0 and
     * starts the countdown only when detection succeeds with at least one face. Detection failures
     * have no listener, so that tick has no effect.
     */
    private fun countTimeDream() {
        try {
            if (countDownTimer != null) {
                // Detection finishes later, on the task's success listener, so several ticks may
                // be in flight at once, and each one that finds a face calls start() again.
                faceDetection?.process(
                    InputImage.fromBitmap(
                        requireView().findViewById<AutoFitTextureView>(
                            R.id.textureView
                        ).getBitmap(), 0
                    )
                )?.addOnSuccessListener {
                    if (it.isNotEmpty()) {
                        countDownTimer?.start()
                    }
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun init() {
        initCamera2Api()
    }

    private fun initCamera2Api() {
        camera2 =
            Camera2(mActivity, requireView().findViewById<AutoFitTextureView>(R.id.textureView))

    }

    /**
     * Schedules a poll 1 ms from now and then every 1500 ms. Returns early while a timer already
     * exists, so callers restart by calling stopTimer first.
     */
    private fun startTimer() {
        if (mTimer != null) return
        mTimer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                mTimerHandler.post {
                    countTimeDream()
                }
            }
        }
        mTimerTask = timerTask
        mTimer?.schedule(timerTask, 1, 1500)
    }

    /**
     * Cancels the Timer, purges its queue and clears the field, which lets a later startTimer
     * create a new schedule. Does nothing if no timer is running.
     */
    fun stopTimer() {
        try {
            if (mTimer != null) {
                mTimer?.cancel()
                mTimer?.purge()
                mTimer = null
            }
        } catch (e: Exception) {
            handleException(e)
        }

    }

    private var disposable: Disposable? = null

    /**
     * The camera is released and polling stopped while the fragment is not visible. The
     * countdown's onFinish is invoked directly, which runs its finish callback.
     */
    override fun onPause() {
        if (camera2 != null) {
            camera2?.close()
            Log.e("jdoe", "camera pause")
        }
        stopTimer()
        countDownTimer?.onFinish()
        super.onPause()
    }

    /**
     * Reopens the camera and restarts polling on every resume, including the first one after
     * initView.
     */
    override fun onResume() {
        if (camera2 != null) {
            camera2?.onResume()
        }
        super.onResume()
        stopTimer()
        startTimer()
    }

    override fun onDestroy() {
        if (disposable != null) disposable?.dispose()
        stopTimer()
        countDownTimer?.onFinish()
        super.onDestroy()
    }

    /**
     * Both detectors belong to the view's lifetime. The ML Kit client is nulled so any tick posted
     * afterwards skips detection.
     */
    override fun onDestroyView() {
        if (::detector.isInitialized) detector.release()
        faceDetection?.close()
        faceDetection = null
        super.onDestroyView()
    }

    /**
     * Forwards the presenter's success callback to whoever built the fragment through newInstance.
     */
    override fun onSuccessTimeKeepingNow() {
        timeKeepingNowConsumer?.invoke()
    }

    var timeKeepingNowConsumer: (() -> Unit)? = null

    companion object {
        /**
         * Fields are set directly on the instance rather than through arguments, so the callbacks
         * and flags live only on this object.
         */
        fun newInstance(
            isRequireFace: Boolean? = null,
            isWifiOrGpsOrQr: Boolean? = null,
            requireAttacthment: Boolean? = null,
            isManagerConfirm: Boolean? = null,
            timeKeepingNowConsumer: (() -> Unit)? = null,
            continueConsumer: (() -> Unit)? = null
        ): FaceCamDetectFragment {
            val fragment = FaceCamDetectFragment()
            fragment.isRequireFace = isRequireFace
            fragment.isWifiOrGpsOrQr = isWifiOrGpsOrQr
            fragment.requireAttacthment = requireAttacthment
            fragment.isManagerConfirm = isManagerConfirm
            fragment.timeKeepingNowConsumer = timeKeepingNowConsumer
            fragment.continueConsumer = continueConsumer

            return fragment
        }
    }

    @Throws(IOException::class)
    fun verifyGrpc(bitmap: Bitmap?, consumer: (Boolean) -> Unit) {
        val sentTime = System.currentTimeMillis()
        // The channel trusts only the certificate read from the asset named by
        // MISACommon.credentialGrpc, and connects to MISACommon.ipGrpc on port 9900. The stream is
        // closed once the credentials are built.
        val channel: ManagedChannel = Grpc.newChannelBuilderForAddress(
            MISACommon.ipGrpc, 9900,
            FileInputStream(
                MISACommon.assetFilePath(
                    mActivity,
                    MISACommon.credentialGrpc
                )
            ).use { certStream ->
                TlsChannelCredentials.newBuilder().trustManager(certStream).build()
            }
        ).build()
        try {
            callingService = true
            // Retry and Done stay hidden while the request is in flight.
            if (requireView().findViewById<TextView>(R.id.tvRetry) != null)
                requireView().findViewById<TextView>(R.id.tvRetry).gone()
            if (requireView().findViewById<TextView>(R.id.tvDone) != null)
                requireView().findViewById<TextView>(R.id.tvDone).gone()

            // The client id joins Build.MODEL and the SDK level with a dash, for example "X-33"
            // for a model "X" on SDK 33. Each request gets a random UUID and the current epoch
            // milliseconds.
            val request: Mface.VerifyRequest =
                Mface.VerifyRequest.newBuilder()
                    .setClientId(
                        Build.MODEL+"-"+Build.VERSION.SDK_INT
                    )
                    .setRequestId(UUID.randomUUID().toString())
                    .setTimestamp(System.currentTimeMillis())
                    .setCompanyId(AppPreferences.cacheUserCAndB?.userInfo?.tenantID ?: "")
                    .setPersonId(AppPreferences.cacheUserCAndB?.userInfo?.userID ?: "")
                    .setImage(
                        ByteString.copyFrom(
                            CropFaceAsyncTask.convertBitmapToByteArray(
                                if (bitmap == null) null else MISACommon.scaleBitmap(
                                    bitmap
                                )
                            )
                        )
                    )
                    .build()

            // The asynchronous stub has a 10-second deadline. If it runs out, onError receives the
            // failure and consumer gets false.
            MFaceGrpc.newStub(channel)
                .withDeadlineAfter(10, TimeUnit.SECONDS)
                .verify(request, object : StreamObserver<Mface.VerifyResponse?> {
                    override fun onError(t: Throwable) {
                        channel.shutdown()
                        consumer.invoke(false)
                        callingService = false
                        Log.e("jdoe", t.toString())
                        logElk(sentTime, false, t.toString())
                    }

                    override fun onCompleted() {
                        channel.shutdown()
                    }

                    // A MATCHED status calls consumer with true, and any other status calls it
                    // with false. Each outcome is sent to logElk with the time measured from
                    // sentTime.
                    override fun onNext(reponse: Mface.VerifyResponse?) {
                        try {
                            Log.e("jdoe", Gson().toJson(reponse))
                            callingService = false
                            if (reponse!!.status == Mface.VerifyResponse.Status.MATCHED) {
                                consumer.invoke(true)
                                logElk(sentTime, true, "Detected")
                            } else {
                                consumer.invoke(false)
                                logElk(sentTime, false, "Not match")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callingService = false
                            Log.e("jdoe", e.toString())
                            logElk(sentTime, false, e.toString())
                        }
                    }
                })
        } catch (e: Exception) {
            consumer.invoke(false)
            callingService = false
            handleException(e)
            channel.shutdown()
            Log.e("jdoe", e.toString())
            logElk(sentTime, false, e.toString())
        }
    }

    /**
     * True only when all of these hold: isMisa() is false, the shift allows replacement with a
     * method other than FaceId, isRequireFace is true, and isWifiOrGpsOrQr is exactly false (null
     * does not count).
     */
    fun visibleButtonReplaceTimeKeeping(): Boolean {
        return !isMisa() && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true &&
                isRequireFace == true && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.ID != ReplaceTimekeepingIdEnum.FaceId.value
                && (isWifiOrGpsOrQr == false)
    }

    /**
     * Sends one log entry per verification outcome. A new OkHttp client with ElkLogInterceptor and
     * a Retrofit service for MISACommon.urlElk are built on each call, and the request is enqueued
     * asynchronously with ElkLogCallback.
     */
    fun logElk(sentTime: Long, detected: Boolean, mess: String) {
        try {
            val okHttpClientBuilder = OkHttpClient.Builder()
            okHttpClientBuilder.addInterceptor(ElkLogInterceptor())
            val gson = GsonBuilder()
                .setLenient()
                .create()
            var apiService = Retrofit.Builder()
                .baseUrl(MISACommon.urlElk)
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(IElkLog::class.java)

            val extra = Extra(
                runtime = DecimalFormat("0.#").format(((System.currentTimeMillis() - sentTime).toFloat()/ 1000f)).toString(),
                time_out = System.currentTimeMillis().toString(),
                dev = callServiceFalseCount.toString(),
                detected = detected
            )

            val el = ElkObject(
                extra = extra,
                message = mess
            )

            Log.e("log_runtime", extra.runtime?:"0")

            apiService.logElk(el).enqueue(ElkLogCallback())

            Log.e("elk_log", Gson().toJson(el))
        } catch (e: Exception) {
            handleException(e)
            Log.e("elk_log", e.toString())
        }
    }
}
