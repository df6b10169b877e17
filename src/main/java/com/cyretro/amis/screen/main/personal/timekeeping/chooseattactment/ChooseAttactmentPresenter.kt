/*
 * Uploads chosen attachment files to the timekeeping file endpoint and collects the returned file
 * records. uploadFileAttachment walks the list. Images with png, jpg or jpeg extensions go through
 * decodeFile, which downsamples them and rotates them per EXIF, and are then rewritten as a
 * temporary PNG; other files are sent as they are. Each file becomes its own async request, and
 * the callbacks update the shared countUploadFile counter and the listDocument list, running
 * uploadDone when the counter reaches zero.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.chooseattactment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.timekeepremote.DocumentRemote
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ChooseAttactmentPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    IChooseAttactmentPresenter {
    var listDocument: ArrayList<DocumentRemote> = arrayListOf()
    /**
     * Set to the file count at the start of each call and decremented only on success; a new call
     * overwrites it even while earlier uploads are still pending.
     */
    var countUploadFile = 0

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Decodes the image at a power-of-two sample size chosen from its bounds, then rotates it to
     * match the EXIF orientation tag.
     */
    fun decodeFile(filePath: String?): Bitmap? {
        // If reading EXIF fails, this value stays, and it matches none of the three rotation cases
        // below, so the bitmap is left unrotated.
        var orientation = 10
        try {
            val exif = filePath?.let { ExifInterface(it) }
            orientation =
                exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)!!
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Decode image size only
        var bitmap: Bitmap?
        val options = BitmapFactory.Options()
        // Reading only the bounds fills outWidth and outHeight without allocating pixels, so the
        // real decode can choose its sample size first.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        // The new size we want to scale to
        var width = options.outWidth
        var height = options.outHeight
        // Find the correct scale value. It should be the power of 2.
        var scale = 1
        // Example: 3000x2000 halves to 1500x1000 with scale 2, then to 750x500 with scale 4, where
        // both sides are under 1024 and the loop stops. Unreadable bounds give negative sizes, so
        // scale stays 1.
        while (width >= 1024 || height >= 1024) {
            width /= 2
            height /= 2
            scale *= 2
        }
        // Decode with inSampleSize
        val options2 = BitmapFactory.Options()
        options2.inSampleSize = scale
        bitmap = BitmapFactory.decodeFile(filePath, options2)
        // Only the 90, 180 and 270 degree tags are handled; flipped or transposed orientations
        // leave the bitmap as decoded.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> bitmap =
                TransformationUtils.rotateImage(bitmap, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> bitmap =
                TransformationUtils.rotateImage(bitmap, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> bitmap =
                TransformationUtils.rotateImage(bitmap, 270)
            else -> {
            }
        }
        return bitmap
    }

    /**
     * Hàm xử lý nén ảnh
     */
    @SuppressLint("ExifInterface")
    override fun uploadFileAttachment(files: ArrayList<FileModel?>, uploadDone: () -> Unit) {
        try {
            // Null entries are counted too, and they still reach the upload call below, with a
            // null part.
            countUploadFile = files.size
            files.forEach {
                val fileImage = it?.file
                var imageRQ: RequestBody? = null
                var resizedFile: File? = null
                // Takes the text from the last dot on, lowercased: "Scan.JPG" gives ".jpg", a name
                // without a dot gives an empty string, and a null name gives "null".
                val fileNameToLowerCase =
                    it?.fileName?.let { name -> if (name.lastIndexOf(".") >= 0) name.substring(name.lastIndexOf(".")) else "" }
                        .toString()
                        .lowercase()
                if (fileNameToLowerCase.contains("png") || fileNameToLowerCase.contains("jpg")
                    || fileNameToLowerCase.contains("jpeg")
                ) {
                    val bitmap = decodeFile(fileImage?.absolutePath)
                    var path = ""
                    // Below Android 11 the temp file goes in the shared Pictures folder. Otherwise
                    // it goes in the app-specific Pictures folder, or at the root path if that
                    // folder is unavailable.
                    path = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
                    } else {
                        AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                            ?: ""
                    }
                    // Each image gets its own file, removed once its upload has finished.
                    val df = File(path + File.separator + "resize_" + UUID.randomUUID() + ".png")
                    resizedFile = df
                    df.createNewFile()
                    val bos = ByteArrayOutputStream()
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos)
                    val fos = FileOutputStream(df)
                    fos.write(bos.toByteArray())
                    fos.close()
                    imageRQ = df.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                } else {
                    imageRQ =
                        fileImage?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                }
                // A random suffix gives each form part a distinct name; the filename falls back to
                // bucketName, then to a random UUID.
                val fileMultipart = imageRQ?.let { imageRequest ->
                    MultipartBody.Part.createFormData(
                        "file" + UUID.randomUUID(),
                        it?.fileName ?: it?.bucketName ?: UUID.randomUUID().toString(),
                        imageRequest
                    )
                }
                model?.async(
                    this,
                    apiService.uploadFileTimeKeepRemote(fileMultipart),
                    object : ICallbackResponse<ArrayList<DataUploadFileEntity>?> {
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onFail(error: String?) {
                            resizedFile?.delete()
                            error?.let { view.showMessage(it) }
                            view.hideDialogLoading()
                        }

                        override fun onSuccess(data: ArrayList<DataUploadFileEntity>?) {
                            resizedFile?.delete()
                            view.hideDialogLoading()
                            // Only the first returned record is kept, and it is added even when
                            // the response is empty, giving a DocumentRemote with null fields.
                            listDocument.add(
                                DocumentRemote(
                                    data?.firstOrNull()?.fileID,
                                    data?.firstOrNull()?.fileName,
                                    data?.firstOrNull()?.fileSize
                                )
                            )
                            // uploadDone runs only after every request has succeeded; a failure or
                            // error deletes the temp file but leaves the counter above zero.
                            countUploadFile--
                            if (countUploadFile == 0) {
                                uploadDone.invoke()
                                view.hideDialogLoading()
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            resizedFile?.delete()
                            super.onError(throwable)
                            view.hideDialogLoading()
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }
}
