/*
 * Shows one image for rotating and cropping, then saves the cropped area to a new file and
 * announces it. newInstance stores the source FileModel. initView loads it through Glide into the
 * crop view and wires the rotate, cancel and confirm buttons. On confirm, a completion listener is
 * registered, the destination file is chosen, and the save runs asynchronously while the fragment
 * pops at once. A successful save posts an EventCropImage over EventBus carrying a FileModel for
 * that file.
 */
package com.cyretro.amis.screen.main.cropimage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.theartofdev.edmodo.cropper.CropImageView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_crop_image.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.UUID

/**
 * cắt ảnh
 */
class CropImageFragment : BaseFragment<ICropImage.ICropImagePresenter>(), ICropImage.IICropImageView {

    /**
     * Source image, set only through newInstance. initView reads its path, so it must be set
     * before the fragment is shown.
     */
    private var mImages: FileModel? = null
    /**
     * Destination of the crop. It is assigned just before each save and read by the completion
     * listener when the save finishes.
     */
    private var mCropImageFile: File? = null

    companion object {
        fun newInstance(image: FileModel) = CropImageFragment().apply {
            this.mImages = image
        }
    }

    /**
     * Ham xy ly su kien
     */
    private fun initEvents() {
        try {
            ivImageRotate.setOnClickListener {
                MISACommon.disableView(it)
                // xoay anh
                processImageRotate()
            }

            tvCancelCrop.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }

            tvCropConfirm.setOnClickListener {
                MISACommon.disableView(it)
                onCropImage()
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Ham cat 1 anh
     */
    private fun onCropImage() {
        try {
            val fileModel = FileModel()
            // Registered before the save starts so that its completion is received. A failed
            // result posts nothing, so subscribers see no event.
            ivCropImage.setOnCropImageCompleteListener { _, result ->
                if (result.isSuccessful) {
                    // The file name is a fresh random UUID on every save, separate from the
                    // destination file's own name.
                    fileModel.fileName = "${UUID.randomUUID()}.jpg"
                    fileModel.path = mCropImageFile?.absolutePath
                    fileModel.fileType = EFileType.CAMERA_IMAGE.code
                    fileModel.file = mCropImageFile
                    EventBus.getDefault().post(EventCropImage(arrayListOf(fileModel)))
                }
            }

            // Assigned after the listener is set but before the save starts, so the listener reads
            // this file when completion arrives.
            mCropImageFile = MISACommon.getImageUrlPng()

            val uriFile = mCropImageFile?.let { Uri.fromFile(it) }
            ivCropImage.saveCroppedImageAsync(uriFile)
            // Pops without waiting for the save. The result leaves this screen only through the
            // EventBus post above.
            navigator.popFragment()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xu ly xoay anh
     */
    private fun processImageRotate() {
        try {
            // Each tap turns the image a further 90 degrees, so four taps return it to its
            // starting orientation.
            ivCropImage.rotateImage(90)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * thiet lap vi tri crop cho 1 anh
     */
    private fun setCropImageView() {
        try {
            setImageToCrop("${mImages?.path}")
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setImageToCrop(uri: String) {
        try {
            Glide.with(this).asBitmap().load(uri).into(object :
                CustomTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    // Scaled to the bitmap's own width and height, so the loaded dimensions are
                    // kept.
                    val dstBmp = Bitmap.createScaledBitmap(
                        resource,
                        resource.width, resource.height, true
                    )

                    ivCropImage.setImageBitmap(dstBmp)
                    // The bitmap width in pixels is used for both limits, which fixes the crop
                    // result to one square size; e.g. a 500 px width gives 500 × 500.
                    val maxMinSize = resource.width
                    ivCropImage.setMaxCropResultSize(maxMinSize, maxMinSize)
                    ivCropImage.setMinCropResultSize(maxMinSize, maxMinSize)

                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Ham khoi tao view
     */
    override fun initView(view: View) {
        try {
            activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.black)
            // The image load starts before the buttons are wired. The crop view fills in later,
            // when Glide delivers the bitmap.
            setCropImageView()
            // xy ly su kien
            initEvents()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * ham khoi tao presenter cho fragment
     */
    override fun getPresenter(): ICropImage.ICropImagePresenter {
        // Each fragment gets its own presenter with a new CompositeDisposable.
        return CropImagePresenter(this, CompositeDisposable())
    }

    /**
     * ham khoi tao layout la fragment_crop_image
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_crop_image
    }
}
