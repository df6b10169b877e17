package com.cyretro.amis.screen.process.addprocess

import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.services.process.ProcessAPIClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class AddProcessPresenter :
    BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {
    override fun uploadFile(files: ArrayList<FileModel>?) {
        try {
            files?.forEach { item ->
                item.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())

                // Substring match on the name, case-sensitive, so "a.PNG" counts as a non-image
                // while "jpgnotes.txt" counts as an image.
                val isImage =
                    (item.fileName?.contains("png") == true || item.fileName?.contains("jpg") == true || item.fileName?.contains("jpeg") == true)

                var requestFile: RequestBody? = null

                if (isImage) {
                    // Images are re-encoded as PNG into a temporary file before upload
                    val resizedBitmap = decodeFile(item.file?.absolutePath)
                    val outputFile = File(
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""
                    } else {
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
                    })
                            + File.separator + "resize" + ".png")
                    // Every image goes to the same fixed resize.png; createNewFile returns false
                    // when it already exists, and FileOutputStream truncates it anyway.
                    outputFile.createNewFile()
                    val bos = ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    resizedBitmap?.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    val bitMapData = bos.toByteArray();
                    val fos = FileOutputStream(outputFile);
                    fos.write(bitMapData);
                    fos.close()
                    requestFile = outputFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                } else {
                    requestFile = item.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                }

                // The part name includes the current milliseconds, for example "file" followed by
                // the timestamp. The filename falls back from fileName to bucketName to a random
                // UUID.
                val body =
                    requestFile?.let { MultipartBody.Part.createFormData("file" + System.currentTimeMillis(),
                        item.fileName ?: item.bucketName ?: UUID.randomUUID().toString(), it) }

                // One request per file, so the loading dialog is shown and hidden once per file.
                model?.async(
                    this,
                    ProcessAPIClient.newInstance().uploadFileProcess(body),
                    object :
                        ICallbackResponse<ArrayList<UploadFileChatEntity>> {
                        override fun onSuccess(res: ArrayList<UploadFileChatEntity>?) {
                            res?.forEachIndexed { index, res ->
                                res.file = files[index].file
                            }
                            view.onSuccessUploadFile(res)
                        }

                        override fun onFail(error: String?) {

                        }

                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
