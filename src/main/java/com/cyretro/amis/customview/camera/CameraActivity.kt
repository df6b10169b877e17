/*
 * Asks a camera app, through the TakePicture contract, to write into a file from
 * MISACommon.getImageUrlPng, then finishes with the result. The target path is kept in the saved
 * state, so the callback can still find the file if the activity is recreated while the camera app
 * is open. Launch happens only on a fresh start, so recreation never opens the camera a second
 * time.
 */
package com.cyretro.amis.customview.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.cyretro.amis.common.MISACommon
import com.google.gson.Gson
import java.io.File

/**
 * Takes one photo with the device camera into a new image file and returns it: RESULT_OK with the
 * file as JSON in "result" and its path in "absolutepath"; RESULT_CANCELED when no photo is taken.
 */
class CameraActivity : AppCompatActivity() {

    private var photoFile: File? = null

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * activity result API requires.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val file = photoFile
        // A true result still counts as a cancel when the file is missing or empty.
        if (saved == true && file != null && file.length() > 0) {
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("result", Gson().toJson(file))
                .putExtra("absolutepath", file.absolutePath))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, this restores the path the pending photo is written to.
        photoFile = savedInstanceState?.getString(KEY_PHOTO_PATH)?.let { File(it) }
        if (savedInstanceState == null) {
            try {
                val file = MISACommon.getImageUrlPng()
                photoFile = file
                takePicture.launch(MISACommon.getUriFromFileProvider(this, file))
            } catch (e: Exception) {
                // Any failure creating the file or its content URI ends the screen with a cancel.
                MISACommon.handleException(e)
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString(KEY_PHOTO_PATH, it.absolutePath) }
    }

    companion object {
        private const val KEY_PHOTO_PATH = "PHOTO_PATH"
    }
}
