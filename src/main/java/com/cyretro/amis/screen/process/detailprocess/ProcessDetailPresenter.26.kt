package com.cyretro.amis.screen.process.detailprocess

import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.services.process.ProcessAPIClient
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    /**
     * Cached options; filled by the first successful fetch and reused afterwards. If the server
     * returns null or an empty list, the cache stays empty and the next call fetches again.
     */
    var listEmployeeType = listOf<Option>()
    var listLineDepartment = listOf<Option>()

    /**
     * Calls the consumer straight away when the list is cached. Otherwise it fetches once, behind
     * the loading dialog, and calls the consumer on success. On failure the consumer is never
     * called.
     */
    override fun getListEmployeeType(consumer:((List<Option>)->Unit)?) {
        try {
            if(listEmployeeType.isNotEmpty()){
                consumer?.invoke(listEmployeeType)
                return
            }
            getModel()?.async(this, ProcessAPIClient.newInstance().getListEmployeeType(), object :
                ICallbackResponse<ArrayList<InputValue>?> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: ArrayList<InputValue>?) {
                    // Only id and name are kept from each InputValue.
                    val listOption = response?.map {
                        Option(id = it.id, name = it.name)
                    }
                    listEmployeeType = listOption ?: emptyList()
                    consumer?.invoke(listEmployeeType)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {

                }
            })
        } catch (e: Exception) {
            // Hides the dialog here too, because an exception thrown before the async call may
            // skip onFinish.
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    /**
     * Same caching and loading rules as getListEmployeeType, but for line departments.
     */
    override fun getListLineDepartment(consumer:((List<Option>)->Unit)?) {
        try {
            if (listLineDepartment.isNotEmpty()){
                consumer?.invoke(listLineDepartment)
                return
            }
            getModel()?.async(this, ProcessAPIClient.newInstance().getListLineDepartment(), object :
                ICallbackResponse<ArrayList<InputValue>?> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: ArrayList<InputValue>?) {
                    val listOption = response?.map {
                        Option(id = it.id, name = it.name)
                    }
                    listLineDepartment = listOption ?: emptyList()
                    consumer?.invoke(listLineDepartment)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {

                }
            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    /**
     * Starts one upload request per file, each with its own loading dialog. An exception stops the
     * loop, so the remaining files are not sent.
     */
    override fun uploadFile(files: ArrayList<FileModel>?) {
        try {
            files?.forEach { item ->

                item.file?.let {
                    it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                }

                // Substring match on the whole name, case-sensitive: "photo.PNG" is not treated as
                // an image, but any name containing "jpg" is.
                var isImage: Boolean =
                    item.fileName?.contains("png") == true || item.fileName?.contains("jpg") == true || item.fileName?.contains(
                        "jpeg"
                    ) == true
                var requestFile: RequestBody? = null
                if (isImage) {
                    // Images are re-encoded as PNG into resize.png before upload
                    val bitmap = decodeFile(item.file?.absolutePath)
                    // convert bitmap to byte
                    val bytes = ByteArrayOutputStream()
                    // From Android R on, uses the app's own pictures folder. Older versions use
                    // the shared public Pictures directory.
                    val pathDefault: String =
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            AMISApplication.mInstance?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                                ?: ""
                        } else {
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES
                            ).absolutePath
                        }
                    // Every image is written to this same fixed name.
                    val fileImageResize =
                        File(pathDefault + File.separator + "resize.png")
                    fileImageResize.createNewFile()
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, bytes)
                    val resize = FileOutputStream(fileImageResize)
                    resize.write(bytes.toByteArray())
                    resize.close()

                    requestFile = fileImageResize.asRequestBody(
                        "multipart/form-data".toMediaTypeOrNull()
                    )
                } else {
                    requestFile = item.file?.let {
                        it.asRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                    }
                }
                // Null when the file has no content to send.
                val body: MultipartBody.Part? =
                    requestFile?.let {
                        val fileID: String?
                        fileID = "file" + System.currentTimeMillis()
                        MultipartBody.Part.createFormData(
                            fileID,
                            requestFile.let {
                                // The part's filename falls back from fileName to bucketName, then
                                // to a random UUID.
                                item.fileName ?: item.bucketName ?: UUID.randomUUID()
                                    .toString()
                            }, it
                        )
                    }
                getModel()?.async(this, ProcessAPIClient.newInstance().uploadFileProcess(body),
                    object : ICallbackResponse<ArrayList<UploadFileChatEntity>> {
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onSuccess(response: ArrayList<UploadFileChatEntity>?) {
                            view.onSuccessUploadFile(response)
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }

                        override fun onFail(error: String?) {}
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun automationStepChecking(body: ParamGetNextStep?) {
    }
}
