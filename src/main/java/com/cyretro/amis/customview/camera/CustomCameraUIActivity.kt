/*
 * Guides the user through capturing four face photos, one per pose (straight, left, right, up),
 * using a Camera2 object for preview and capture and ML Kit face detection on each captured
 * bitmap. initView wires the buttons and calls init, which starts the camera once permissions
 * allow. A capture flows through onPhotoTaken to detection and then updateFaceStatus, which writes
 * the bitmap to a file and appends it to listFile. The status field indexes the current pose and
 * drives the texts. Continue either advances status or, once four files exist, posts them on
 * EventBus and finishes.
 */
package com.cyretro.amis.customview.camera

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.vision.face.FaceDetector
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.camera.core.Camera2
import com.cyretro.amis.customview.camera.core.Converters
import com.cyretro.amis.events.TakePhotoEvent
import com.cyretro.amis.events.TakePhotoSettingEvent
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.android.synthetic.main.activity_custom_camera_ui.*
import org.greenrobot.eventbus.EventBus

class CustomCameraUIActivity : BaseActivity<BaseEmptyPresenter>() {

    //region View

    private var camera2: Camera2? = null
    /**
     * ML Kit client built in setupDetectFace; while it is null, onPhotoTaken skips detection
     * entirely.
     */
    private var faceDetection: com.google.mlkit.vision.face.FaceDetector? = null
    /**
     * Play Services detector built in initView and released in onDestroy.
     */
    private var detector: FaceDetector? = null
    /**
     * Holds one file per captured pose, in capture order; a size of 4 marks the set as complete.
     */
    private var listFile: ArrayList<File>? = arrayListOf()
    /**
     * Read from the SCREEN extra; it selects which event type carries the files when the activity
     * finishes.
     */
    private var isFromChooseFace: Boolean = false

    /**
     * Pending bitmap-to-file conversion, kept so a retake or onDestroy can cancel it before it
     * appends a file.
     */
    private var disposable: Disposable? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_custom_camera_ui
    }

    private fun init() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initCamera2Api()
        } else {
            // Before API 23, permissions are granted at install, so the camera starts directly. On
            // newer versions only the request is made here; the camera is set up once it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    3
                )
            else initCamera2Api()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 3 matches the request made in init. The camera is created only if every permission
        // was granted, and onResume is called by hand because the activity's own onResume already
        // ran while camera2 was null.
        if (requestCode == 3 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            initCamera2Api()
            camera2?.onResume()
        }
    }

    private fun initCamera2Api() {
        camera2 = Camera2(this, camera_view)
        iv_rotate_camera.setOnClickListener { camera2?.switchCamera() }
        iv_capture_image.onClick { processCaptureImage() }
        // Each flash button sets full opacity on itself and 0.4 on the other two, so opacity shows
        // the active mode.
        iv_camera_flash_on.setOnClickListener {
            camera2?.setFlash(Camera2.FLASH.ON)
            iv_camera_flash_on.alpha = 1f
            iv_camera_flash_auto.alpha = 0.4f
            iv_camera_flash_off.alpha = 0.4f
        }
        iv_camera_flash_auto.setOnClickListener {
            iv_camera_flash_off.alpha = 0.4f
            iv_camera_flash_on.alpha = 0.4f
            iv_camera_flash_auto.alpha = 1f
            camera2?.setFlash(Camera2.FLASH.AUTO)
        }
        iv_camera_flash_off.setOnClickListener {
            camera2?.setFlash(Camera2.FLASH.OFF)
            iv_camera_flash_off.alpha = 1f
            iv_camera_flash_on.alpha = 0.4f
            iv_camera_flash_auto.alpha = 0.4f
        }
    }

    private fun processCaptureImage() {
        try {
            // The description is cleared right after the capture is requested; the photo is
            // handled later in the callback.
            camera2?.takePhoto {
                onPhotoTaken(it)
            }
            tvDescription.text = ""
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onPhotoTaken(bitmap: Bitmap) {
        ivPreview.setImageBitmap(bitmap)
        // Detection runs asynchronously with rotation 0. The layout switches to the done panel
        // right away, before the result arrives.
        faceDetection?.process(InputImage.fromBitmap(bitmap, 0))?.addOnSuccessListener {
            this.updateFaceStatus(bitmap, it)
        }?.addOnFailureListener {
            this.showError(it)
        }
        lnDone.visible()
        lnTakePhoto.gone()
    }

    private fun updateFaceStatus(bitmap: Bitmap, faces: List<Face>) {
        // Continue is enabled only when at least one face was found, yet the file below is still
        // saved either way.
        tvContinue.alpha = if (faces.isNotEmpty()) 1f else 0.5f
        tvContinue.isEnabled = faces.isNotEmpty()
        // The file is appended whether or not a face was detected, and the title names the pose
        // that status points to. Once the fourth file lands, the button reads "done" instead of
        // "continue".
        disposable = Converters.convertBitmapToFile(bitmap) {
            if (faces.isNullOrEmpty()) {
                tvTitle.text = ""
                tvDescription.text = getString(R.string.description_error_setting_face_data)
            } else {
                when (status) {
                    STRAIGHT_FACE -> tvTitle.text = getString(R.string.camera_straight)
                    LEFT -> tvTitle.text = getString(R.string.camera_left)
                    RIGHT -> tvTitle.text = getString(R.string.camera_right)
                    UP -> tvTitle.text = getString(R.string.camera_up)
                }
            }
            listFile?.add(it)
            if (listFile?.size == 4) tvContinue.text = getString(R.string.done2)
            else tvContinue.text = getString(R.string.continued)
        }
    }

    private fun showError(ex: Exception) {
        MISACommon.showToastError(this, ex.localizedMessage ?: "", 1)
    }

    private fun setupDetectFace() {
        // Favors accuracy over speed, with all landmarks and classifications and tracking on;
        // faces smaller than 0.15 of the image are ignored.
        val realTimeOption = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.15f)
            .enableTracking()
            .build()
        faceDetection = FaceDetection.getClient(realTimeOption)
    }

    //endregion

    //region var
    private var status: Int = STRAIGHT_FACE

    /**
     * Pose indices in capture order, so status doubles as the count of files already accepted;
     * SCREEN is the intent extra key.
     */
    companion object {
        const val STRAIGHT_FACE = 0
        const val LEFT = 1
        const val RIGHT = 2
        const val UP = 3
        const val SCREEN = "SCREEN"
    }

    //endregion

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBar(this)
            isFromChooseFace = intent?.getBooleanExtra(SCREEN, false)!!
            ivCancel.setOnClickListener {
                finishAndRemoveTask()
            }
            init()
            detector = FaceDetector.Builder(this)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setMode(FaceDetector.FAST_MODE)
                .build()
            setupDetectFace()
            setupStatusText()
            tvTakeAnotherPhoto.onClick {
                lnDone.gone()
                setupStatusText()
                ivPreview.setImageBitmap(null)
                lnTakePhoto.visible()
                disposable?.dispose()
                // Drops the photo of the current pose if it was saved. Example: at status 1 with
                // two files (straight, left), 2 > 1, so the left file is removed. If the
                // conversion was cancelled first, the size is 1 and nothing is removed.
                if ((listFile?.size ?: 0) > status) listFile?.removeAt(listFile?.size!! - 1)
            }
            tvContinue.onClick {
                // Four files end the flow; otherwise status moves to the next pose and the capture
                // panel returns.
                if (listFile?.size == 4) {
                    if (isFromChooseFace) {
                        EventBus.getDefault().post(TakePhotoSettingEvent(listFile))
                    } else EventBus.getDefault().post(TakePhotoEvent(listFile))
                    finishAndRemoveTask()
                } else {
                    ivPreview.setImageBitmap(null)
                    status+=1
                    lnDone.gone()
                    lnTakePhoto.visible()
                    setupStatusText()
                }
            }
            // Runs on every layout pass. For a 1000-wide, 1600-high frame, heightTopMargin is 300
            // and removeTop is 268, so lnContent gets a top margin of -268 and moves up over the
            // frame.
            frmCamera.viewTreeObserver.addOnGlobalLayoutListener {
                val heightTopMargin = (frmCamera.height - frmCamera.width) / 2
                val removeTop = heightTopMargin - 32
                val params = lnContent.layoutParams as RelativeLayout.LayoutParams
                params.topMargin = -removeTop
                lnContent.layoutParams = params

                // Sizes the still preview to match the live camera view so the captured image
                // covers the same area.
                val paramsAHihhNhin = ivPreview.layoutParams as FrameLayout.LayoutParams
                paramsAHihhNhin.width = camera_view.width
                paramsAHihhNhin.height = camera_view.height
                ivPreview.layoutParams = paramsAHihhNhin
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Cancels any pending conversion and releases both detectors before the base teardown.
     */
    override fun onDestroy() {
        disposable?.dispose()
        detector?.release()
        faceDetection?.close()
        super.onDestroy()
    }

    /**
     * The camera is closed on pause and reopened in onResume; before permission is granted camera2
     * is null and both calls do nothing.
     */
    override fun onPause() {
        camera2?.close()
        super.onPause()
    }

    override fun onResume() {
        camera2?.onResume()
        super.onResume()
    }

    private fun setupStatusText() {
        try {
            // A status value above UP matches no branch and leaves the texts unchanged.
            when (status) {
                STRAIGHT_FACE -> {
                    tvTitle.text = getString(R.string.camera_title_straight)
                    tvDescription.text = getString(R.string.camera_description_straight)
                }
                LEFT -> {
                    tvTitle.text = getString(R.string.camera_title_left)
                    tvDescription.text = getString(R.string.camera_description_left)
                }
                RIGHT -> {
                    tvTitle.text = getString(R.string.camera_title_right)
                    tvDescription.text = getString(R.string.camera_description_right)
                }
                UP -> {
                    tvTitle.text = getString(R.string.camera_title_up)
                    tvDescription.text = getString(R.string.camera_description_up)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
