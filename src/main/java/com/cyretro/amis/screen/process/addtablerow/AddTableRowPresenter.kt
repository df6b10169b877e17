/*
 * Presenter for the add-table-row screen that runs two server calls and reports each result to the
 * view. getConnectAccounting checks the accounting connection and hands the caller's InputConfig
 * back on success. uploadFile sends each given file as its own multipart request. Before sending,
 * it shrinks and re-orients images through decodeFile and re-encodes them as PNG. Both calls go
 * through model.async, and their results reach the screen only through the view callbacks.
 */
package com.cyretro.amis.screen.process.addtablerow

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface

import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.services.process.ProcessAPIClient

import io.reactivex.disposables.CompositeDisposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class AddTableRowPresenter (view: IAddTableRowContact.IAddTableRowView, disposable: CompositeDisposable) : BasePresenter<IAddTableRowContact.IAddTableRowView, BaseModel>(view, disposable), IAddTableRowContact.IAddTableRowPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Decodes an image file, downsampled so each side ends under 1024 pixels, then rotates it
     * upright from its EXIF orientation tag. A missing tag reads as ORIENTATION_NORMAL, and flip
     * or transpose values leave degree at 0, so those bitmaps come back unrotated. A null path
     * throws a NullPointerException at filePath!!, which the IOException handler does not catch.
     */
    fun decodeFile(filePath: String?): Bitmap? {
        var degree = 0

        try {
            val exif = ExifInterface(filePath!!)
            val orientation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    degree = 180
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    degree = 90
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    degree = 270
                }
            }
        } catch (e: IOException) {
            degree = 10
            e.printStackTrace()
        }

        val options = BitmapFactory.Options()
        // Bounds-only pass: it fills outWidth and outHeight without allocating the pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        // The new size we want to scale to
        val REQUIRED_SIZE = 1024
        // Find the correct scale value. It should be the power of 2.
        var width_tmp = options.outWidth
        var height_tmp = options.outHeight
        var scale = 1
        // Halves both sides until both are under 1024, doubling scale each time. For example,
        // 4000x3000 becomes 2000x1500 and then 1000x750, so scale is 4. A side of exactly 1024
        // still counts as too big.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break
            }
            width_tmp /= 2
            height_tmp /= 2
            scale *= 2
        }
        // Decode with inSampleSize
        val options2 = BitmapFactory.Options()
        // inSampleSize keeps every scale-th pixel in each direction, so the full-size bitmap is
        // never held in memory.
        options2.inSampleSize = scale
        val bitmap = BitmapFactory.decodeFile(filePath, options2)
        // Any other degree, including the value set when reading EXIF fails, returns the decoded
        // bitmap unrotated.
        when (degree) {
            90 -> {
                return TransformationUtils.rotateImage(bitmap, 90)
            }
            180 -> {
                return TransformationUtils.rotateImage(bitmap, 180)
            }
            270 -> {
                return TransformationUtils.rotateImage(bitmap, 270)
            }
        }
        return bitmap
    }

    /**
     * Asks the server for the accounting connection. The response body is ignored, and success
     * passes the same item back so the view knows which input asked.
     */
    override fun getConnectAccounting(item: InputConfig) {
        model?.async(
            this,
            ProcessAPIClient.newInstance().getProcessConnectionAccounting(),
            object : ICallbackResponse<Any> {
                override fun onFail(error: String?) {
                    view.onFailPermissionConnect()
                }

                override fun onSuccess(response: Any?) {
                    view.onSuccessPermissionConnect(item)
                }

            })
    }

    /**
     * Starts one upload per file, in list order, each as a separate async request. The loading
     * dialog is shown and hidden per request, and onSuccessUploadFile fires once per successful
     * file. An exception on any file, such as a null file with an image name, jumps to the catch
     * and skips the files after it.
     */
    override fun uploadFile(files: ArrayList<FileModel>?) {
        var body: RequestBody? = null
        try {
            if (files != null)
            {
                for (i in files.indices) {
                    val fileModel = files[i]
                    if(fileModel.file!=null){
                        fileModel.file?.let {
                            it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        }
                    }
                    // Case-sensitive substring test anywhere in the name: "a.jpg" and
                    // "jpg_notes.txt" count as images, but "a.JPG" does not.
                    var isImage =
                        fileModel.fileName != null && (fileModel.fileName!!.contains("png") || fileModel.fileName!!.contains(
                            "jpg"
                        ) || fileModel.fileName!!.contains("jpeg"))

                    if (isImage) {
                        var bitmap: Bitmap? = null
                        bitmap = decodeFile(fileModel.file?.getAbsolutePath())
                        val bos = ByteArrayOutputStream()
                        // PNG is lossless, so the quality value of 100 has no effect. Each upload
                        // sends its own bytes.
                        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, bos)
                        // The PNG bytes of the decoded bitmap are sent in place of the original
                        // file. If decoding returns null, the stream stays empty and a zero-length
                        // body is sent.
                        body =
                            bos.toByteArray().toRequestBody("multipart/form-data".toMediaTypeOrNull())

                    } else {
                        body = fileModel.file?.let {
                            it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        }
                    }

                    var part: MultipartBody.Part? = null
                    if (body != null) {
                        // The form field is file0, file1 and so on by index. The filename falls
                        // back from fileName to bucketName to a random UUID.
                        part = MultipartBody.Part.createFormData(
                            "file$i",
                            if (fileModel.fileName != null)
                                fileModel.fileName
                            else {
                                if (fileModel.bucketName != null) fileModel.bucketName else UUID.randomUUID()
                                    .toString()
                            },
                            body!!
                        )
                    }

                    // The callback captures this iteration's fileModel, so each response is
                    // matched to the file that was sent, even though replies may arrive in any
                    // order.
                    model?.async(
                        this,
                        ProcessAPIClient.newInstance().uploadFileProcess(part),
                        object : ICallbackResponse<ArrayList<UploadFileChatEntity>> {
                            override fun onFinish() {
                                super.onFinish()
                                view?.hideDialogLoading()
                            }

                            override fun onStart() {
                                super.onStart()
                                view?.showDialogLoading()
                            }

                            override fun onFail(error: String?) {
                            }

                            override fun onSuccess(response: ArrayList<UploadFileChatEntity>?) {
                                if (response != null) {
                                    // Each request carries one file, so every entry gets that
                                    // file's path.
                                    for (item in response) {
                                        item.file = fileModel.file?.absolutePath
                                    }
                                }
                                // Called even when the response is null, so the view must handle a
                                // null list.
                                view.onSuccessUploadFile(response)
                            }

                        })

                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
