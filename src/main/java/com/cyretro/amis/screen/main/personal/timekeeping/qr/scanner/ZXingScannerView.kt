/*
 * Owns a Camera and a SurfaceView and runs the scan cycle of open, preview, decode and pause.
 * onPreviewFrame tries ZXing on each frame, and on success it stops the preview and posts the
 * result to the main thread. surfaceCreated retries a requested preview, and stopCamera releases
 * the camera.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.qr.scanner

import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * Camera preview that reads QR codes from its frames with ZXing. Each decoded code goes once to
 * the ResultHandler; the preview then waits for resumeCameraPreview before reading the next one.
 */
@Suppress("DEPRECATION")
class ZXingScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), Camera.PreviewCallback, SurfaceHolder.Callback {

    interface ResultHandler {
        fun handleResult(rawResult: Result?)
    }

    private val surfaceView = SurfaceView(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One reader is reused for every frame, limited to QR codes through its hints.
     */
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }
    private var camera: Camera? = null
    private var resultHandler: ResultHandler? = null
    private var previewing = false
    /**
     * This is set whenever a preview start is attempted and cleared on stop, so surfaceCreated
     * knows whether to retry.
     */
    private var previewRequested = false

    /** Whether the torch is on. */
    var flash = false
        private set

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.holder.addCallback(this)
    }

    fun setResultHandler(handler: ResultHandler?) {
        resultHandler = handler
    }

    fun startCamera() {
        if (camera != null) return
        camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        startPreview()
    }

    fun stopCamera() {
        stopCameraPreview()
        camera?.release()
        camera = null
        flash = false
    }

    fun stopCameraPreview() {
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        previewing = false
        previewRequested = false
    }

    fun resumeCameraPreview(handler: ResultHandler?) {
        resultHandler = handler
        startPreview()
    }

    fun resumePreviewCamera() {
        startPreview()
    }

    fun toggleFlash() {
        val cam = camera ?: return
        try {
            val parameters = cam.parameters
            // The flag flips before the parameters are applied, and if the try throws it is reset
            // to false.
            flash = !flash
            parameters.flashMode = if (flash) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            cam.parameters = parameters
        } catch (e: RuntimeException) {
            flash = false
        }
    }

    private fun startPreview() {
        val cam = camera ?: return
        // This is marked before the attempt, so if the surface is created later, surfaceCreated
        // starts the preview again.
        previewRequested = true
        try {
            cam.setPreviewDisplay(surfaceView.holder)
            cam.setPreviewCallback(this)
            cam.startPreview()
            previewing = true
        } catch (e: Exception) {
            previewing = false
        }
    }

    override fun onPreviewFrame(data: ByteArray?, cam: Camera?) {
        // Frames still queued after a stop are dropped by the previewing check, so one code is
        // delivered once.
        if (data == null || cam == null || !previewing) return
        val size = cam.parameters.previewSize ?: return
        val result = decode(data, size.width, size.height) ?: return
        // Stopping before posting means no further frames are decoded until the preview is
        // resumed.
        stopCameraPreview()
        mainHandler.post { resultHandler?.handleResult(result) }
    }

    /** Reads a QR code from one NV21 frame, or null when the frame holds none. */
    fun decode(data: ByteArray, width: Int, height: Int): Result? {
        return try {
            // The luminance source covers the whole frame, with no crop and no horizontal flip.
            val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: Exception) {
            null
        } finally {
            // The reset runs after every attempt, found or not, so reader state does not carry
            // into the next frame.
            reader.reset()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (previewRequested) startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /**
     * Losing the surface does not stop or release the camera; only stopCamera releases it.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
