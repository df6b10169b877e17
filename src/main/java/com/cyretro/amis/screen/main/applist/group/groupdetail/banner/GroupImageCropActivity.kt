package com.cyretro.amis.screen.main.applist.group.groupdetail.banner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.theartofdev.edmodo.cropper.CropImageView
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * <p>
 *      Màn hình cắt ảnh đại diện/bìa cho nhóm
 * <p>
 */

class GroupImageCropActivity : BaseActivity<GroupImageCropPresenter>(), IGroupImageCrop.IGroupImageCropView {

    private var uriReceive: String? = null
    private var mCheckEditOrNew: String? = null
    private var mImageCropPath: String? = null
    private var mGroupID: Int? = null

    companion object {
        const val PUTEXTRA_IMAGE_URI = "PUTEXTRA_IMAGE_URI"
        const val CHECK_EDIT_OR_NEW = "CHECK_EDIT_OR_NEW"
        const val IMAGE_EXISTS = "IMAGE_EXISTS"
        const val IMAGE_NEW = "IMAGE_NEW"
        const val INTENT_GROUP_ID = "INTENT_GROUP_ID"
        const val RESULT_INTENT = 987
        const val RESULT_DATA_CROP_IMAGE_DONE = "RESULT_DATA_CROP_IMAGE_DONE"
    }

    /**
     *  Title : getImageUriReceive
     * */
    private fun getImageUriReceive() {
        try {
            //Nhận đường dẫn hình sau khi pick image
            uriReceive = intent.getStringExtra(PUTEXTRA_IMAGE_URI)
            mCheckEditOrNew = intent.getStringExtra(CHECK_EDIT_OR_NEW)
            // When the extra is missing, mGroupID becomes -1, not null.
            mGroupID = intent.getIntExtra(INTENT_GROUP_ID, -1)
            // Glide loads the URI string asynchronously, so the crop view gets its bitmap only
            // later, in onResourceReady; an absent extra passes null to load.
            Glide.with(this)
                .asBitmap()
                .load(uriReceive)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Width is forced to 1016 and height keeps the aspect ratio with integer
                        // division, e.g. 2032x1525 becomes 1016x762.
                        var bitmap = resource
                        //Scale lại chiều cao của hình với kích thước ban đầu
                        //Điều này giúp cho việc crop ảnh sẽ không tạo phải vùng trống
                        bitmap = Bitmap.createScaledBitmap(bitmap,
                            1016,
                            bitmap.height * 1016 / bitmap.width, true)
                        findViewById<CropImageView>(R.id.ivImageCropDone).setImageBitmap(bitmap)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Viết các sử lý click
     */
    private fun initEvents() {
        try {
            findViewById<AppCompatImageView>(R.id.ivBackProfile).setOnClickListener {
                MISACommon.disableView(it)
                finish()
            }
            //Click check trên toolbar để lưu
            findViewById<TextView>(R.id.tvCropImageSuccess).setOnClickListener {
                MISACommon.disableView(it)
                //Kiểm tra xem cắt ảnh banner/avatar mới,
                //hay là ảnh đó đã tồn tại (ảnh cũ), để cho API biết
                if (mCheckEditOrNew == IMAGE_NEW) {
                    onCropImage(IMAGE_NEW)
                }
                else{
                    onCropImage(IMAGE_EXISTS)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     *  Title : Cắt ảnh kèm call API
     * */
    private fun onCropImage(checkNewOrEditImage: String) {
        try {
            // The listener is registered before saveCroppedImageAsync so that it is in place when
            // the save completes.
            val cropImage = findViewById<CropImageView>(R.id.ivImageCropDone)
            //Sau khi cắt ảnh xong
            cropImage.setOnCropImageCompleteListener { view, result ->
                if(result.isSuccessful){
                    // mImageCropPath is set only on a successful crop; otherwise it keeps its
                    // previous value, null at first.
                    mImageCropPath = result.uri.toString()
                    // The cropped image is uploaded once it has been written to the file.
                    mPresenter.uploadImageGroup(result.uri.toFile(),checkNewOrEditImage,mGroupID)
                }
            }
            //Tạo file rỗng cho ảnh sau khi crop xong
            val croppedFileUri: File = File.createTempFile(
                "temp ${System.currentTimeMillis()}",".png",getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            )
            // on below line we are calling save
            // cropped image method and passing our URI to it.
            cropImage.saveCroppedImageAsync(croppedFileUri.toUri())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onFailed() {
    }

    override fun uploadFileSuccess(idFileUpload: String?) {
    }

    override fun changeCoverImageGroupSuccess() {
        //Cập nhật lại avatar hoặc banner mới cho nhóm
        var intent = Intent()
        // mImageCropPath was set by the crop-complete listener before it started the upload.
        intent.putExtra(RESULT_DATA_CROP_IMAGE_DONE, mImageCropPath)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * Extras are read and the image load starts before click handlers are wired, so both buttons
     * act on values already taken from the intent.
     */
    override fun initView() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        // Nhận uri từ intent
        getImageUriReceive()
        initEvents()
    }

    override fun getPresenter(): GroupImageCropPresenter {
        return GroupImageCropPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_profile_crop_image
    }

}
