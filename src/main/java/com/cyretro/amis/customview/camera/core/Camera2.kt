/*
 * Opens a camera through CameraManager and streams a repeating preview request into the texture
 * view's surface. onResume opens the camera once the surface exists; onOpened starts the preview,
 * which builds requestBuilder and then the session. setFlash edits requestBuilder and re-sends it
 * to the session. switchCamera flips the lens, runs close and then onResume. takePhoto copies the
 * view's current bitmap rather than running a still capture.
 */
package com.cyretro.amis.customview.camera.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.view.Surface
import android.view.TextureView

/**
 * The camera preview of the face screens, on the camera2 API: the front camera by default,
 * shown in an AutoFitTextureView. takePhoto hands back the frame the preview shows.
 */
class Camera2(private val activity: Activity, private val textureView: AutoFitTextureView) {

    enum class FLASH { ON, OFF, AUTO }

    private val cameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private var cameraDevice: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var requestBuilder: CaptureRequest.Builder? = null
    /**
     * Starts on the front camera; switchCamera toggles between front and back.
     */
    private var lensFacing = CameraCharacteristics.LENS_FACING_FRONT
    private var flash = FLASH.OFF

    /** Opens the camera, at once when the preview surface is there, else when it comes. */
    fun onResume() {
        if (textureView.isAvailable) {
            openCamera()
        } else {
            // Replaces any earlier listener; only the surface becoming available triggers
            // openCamera.
            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = openCamera()
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                // Returning true lets the view release the SurfaceTexture itself when it is
                // destroyed.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
        }
    }

    fun close() {
        // The session is closed before the device it belongs to.
        session?.close()
        session = null
        cameraDevice?.close()
        cameraDevice = null
    }

    fun switchCamera() {
        lensFacing = if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT)
            CameraCharacteristics.LENS_FACING_BACK else CameraCharacteristics.LENS_FACING_FRONT
        close()
        // The surface is usually still there, so onResume reopens at once with the new lens.
        onResume()
    }

    fun setFlash(mode: FLASH) {
        flash = mode
        applyFlash()
        // Before a session exists, only the mode (and the builder, if any) changes; startPreview
        // applies the stored mode later.
        requestBuilder?.let { builder -> session?.setRepeatingRequest(builder.build(), null, null) }
    }

    /** The frame shown in the preview; nothing is handed back while the preview shows none. */
    fun takePhoto(onTaken: (Bitmap) -> Unit) {
        // The bitmap is null while the view has no surface, and then onTaken is not called.
        textureView.bitmap?.let(onTaken)
    }

    /**
     * Camera permission is not checked here; without it openCamera throws SecurityException, and
     * the catch below leaves cameraDevice null.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        try {
            // Takes the first camera facing the wanted way. If there is none, it takes the first
            // camera of any facing; with no cameras it returns.
            val id = cameraManager.cameraIdList.firstOrNull {
                cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == lensFacing
            } ?: cameraManager.cameraIdList.firstOrNull() ?: return
            // With a null handler, the callbacks run on the calling thread's looper.
            cameraManager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    cameraDevice = camera
                    startPreview(camera)
                }

                override fun onDisconnected(camera: CameraDevice) = camera.close()
                // On disconnect or error the device is closed.
                override fun onError(camera: CameraDevice, error: Int) = camera.close()
            }, null)
        } catch (e: Exception) {
            cameraDevice = null
        }
    }

    @Suppress("DEPRECATION")
    private fun startPreview(camera: CameraDevice) {
        // Without a SurfaceTexture there is nowhere to draw, so no session is made.
        val texture = textureView.surfaceTexture ?: return
        val surface = Surface(texture)
        val builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        builder.addTarget(surface)
        requestBuilder = builder
        // Applies the stored flash mode before the first request, so a reopen or a lens switch
        // keeps the mode.
        applyFlash()
        // This createCaptureSession overload is deprecated on newer APIs, hence the suppression
        // above.
        camera.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                // The repeating request keeps preview frames flowing until the session closes.
                captureSession.setRepeatingRequest(builder.build(), null, null)
            }

            override fun onConfigureFailed(captureSession: CameraCaptureSession) {}
        }, null)
    }

    private fun applyFlash() {
        val builder = requestBuilder ?: return
        when (flash) {
            FLASH.ON -> {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                // Torch with AE_MODE_ON keeps the flash lit continuously.
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
            }
            FLASH.OFF -> {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            }
            // With ON_AUTO_FLASH the camera's auto-exposure decides on the flash, and FLASH_MODE
            // has no effect.
            FLASH.AUTO -> builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
        }
    }
}
