/*
 * Lets the user crop an image for the profile cover. initView reads the image source and a
 * new-or-existing flag from the intent, loads the image through Glide scaled to 1016 px wide into
 * the crop view, and wires the back and confirm buttons. Confirming saves the crop to a temporary
 * PNG asynchronously. The completion listener hands that file to the presenter, whose success
 * callback returns RESULT_OK and closes the screen, while onFailed shows an error message.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile.screencrop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment

import androidx.core.content.ContextCompat
import androidx.core.net.toFile

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_profile_crop_image.*

import java.io.File

class ProfileCropImageActivity : BaseActivity<ProfileCropImagePresenter>(),
    IProfileCropImageActivity.IProfileCropImageActivityView {
    /**
     * Passed to Glide unchanged as the load source.
     */
    private var uriReceive: String? = null
    private val PUTEXTRA_IMAGE_URI = "PUTEXTRA_IMAGE_URI"
    private val RESULT_DATA_CROP_DONE: String = "RESULT_DATA_CROP_DONE"
    /**
     * Holds the CHECK_EDIT_OR_NEW extra; it stays null when the extra is absent, which leads to
     * the IMAGE_EXISTS path.
     */
    private var mCheckEditOrNew: String? = null

    private fun getImageUriReceive() {
        try {
            intent.apply {
                uriReceive = getStringExtra(PUTEXTRA_IMAGE_URI)
                mCheckEditOrNew = getStringExtra("CHECK_EDIT_OR_NEW")

                Glide.with(this@ProfileCropImageActivity)
                    .asBitmap()
                    .load(uriReceive)
                    .into(object : CustomTarget<Bitmap>() {
                        // Nothing is held here to release; the bitmap is handed straight to the
                        // crop view.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val width = 1016
                            // Keeps the aspect ratio at a fixed width, multiplying before dividing
                            // to limit integer truncation: a 2000x1500 image gives 1500*1016/2000
                            // = 762.
                            val height = resource.height * 1016 / resource.width
                            val bitmap = Bitmap.createScaledBitmap(resource, width, height, true)
                            ivImageCropDone.setImageBitmap(bitmap)
                        }
                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun initView() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        getImageUriReceive()
        initEvents()
    }

    private fun initEvents() {
        try {
            ivBackProfile.setOnClickListener {
                MISACommon.disableView(it)
                this.finish()
            }
            tvCropImageSuccess.setOnClickListener {
                MISACommon.disableView(it)
                // Any other value, including null, is sent as IMAGE_EXISTS.
                if (mCheckEditOrNew == "IMAGE_NEW") {
                    onCropImage("IMAGE_NEW")
                } else {
                    onCropImage("IMAGE_EXISTS")
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun onCropImage(checkNewOrEditImage: String) {
        // Registered before saveCroppedImageAsync starts so the completion is caught; an
        // unsuccessful result is ignored and calls neither the presenter nor onFailed.
        ivImageCropDone.setOnCropImageCompleteListener { _, result ->
            if (result.isSuccessful) {
                // The cropped image is uploaded once it has been written to the file.
                mPresenter.changeCoverImageProfile(result.uri.toFile(), checkNewOrEditImage)
            }
        }
        // createTempFile adds its own unique part after the timestamp prefix; if
        // getExternalFilesDir returns null, the file goes to the default temporary directory.
        val file = File.createTempFile(
            "temp " + System.currentTimeMillis(),
            ".png",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
        val uri = Uri.fromFile(file)
        ivImageCropDone.saveCroppedImageAsync(uri)
    }

    override fun changeCoverImageProfileSuccess() {
        val intent = Intent()
        // The extra holds a fixed marker string; the result code RESULT_OK signals the upload
        // finished.
        intent.putExtra(RESULT_DATA_CROP_DONE, "resultDone")
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun getPresenter(): ProfileCropImagePresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return ProfileCropImagePresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_profile_crop_image
    }
}
