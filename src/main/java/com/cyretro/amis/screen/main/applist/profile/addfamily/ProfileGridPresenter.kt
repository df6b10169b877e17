/*
 * Saves profile data through saveDataGroup and uploads a single file through uploadVaccination,
 * running both requests with the base model's async helper. Each request shows the loading dialog
 * when it starts, hides it when it finishes, succeeds or fails, and then reports the result or
 * error message to the view. A save records its outcome in isSuccessSave before notifying the
 * view. An upload sends the file as a multipart part, together with a type code chosen from the
 * file name's extension. Exceptions thrown while building or starting either request go to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.profile.addfamily

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.EFileTypeProfile
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfileGridPresenter constructor(view: IProfileGridContact.IProfileGridView, disposable: CompositeDisposable) :
    BasePresenter<IProfileGridContact.IProfileGridView, BaseModel>(view, disposable), IProfileGridContact.IProfileGridPresenter {

    /**
     * Becomes true on a successful save and false on a failed one; it stays false until a save
     * completes, and a thrown exception leaves it unchanged.
     */
    var isSuccessSave = false

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun onSaveProfile(param: SaveDataProfileParam?) {
        try {
            model?.async(
                this@ProfileGridPresenter,
                apiService.saveDataGroup(param),
                object : ICallbackResponse<Any> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        // Set before onSuccessSave so the flag is already true while the view
                        // handles that callback.
                        isSuccessSave = true
                        view.onSuccessSave()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        isSuccessSave = false
                        // A null error shows no message, but the flag is still set to false.
                        error?.let { view.showMessage(it) }
                    }
                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onUploadFileVaccine(file: FileModel) {
        try {
            // When file.file is null, both the request body and the part are null, and the null
            // part is still passed to uploadVaccination.
            val fileRequestBody = file.file?.let {
                it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            }
            val fileMultipartBody = fileRequestBody?.let {
                // The part name is "file" followed by the current time in milliseconds; the file
                // name falls back to bucketName, then to a random UUID when both are null.
                MultipartBody.Part.createFormData(
                    "file" + System.currentTimeMillis(),
                    file.fileName ?: file.bucketName ?: UUID.randomUUID().toString(), it
                )
            }

            // The type comes from the end of the name, ignoring case. "a.png" and "a.PNG" give
            // IMAGE, and a null name gives FILE.
            val fileFormType = when {
                file.fileName?.endsWith(".png", ignoreCase = true) == true -> {
                    EFileTypeProfile.IMAGE
                }
                file.fileName?.endsWith(".jpg", ignoreCase = true) == true -> {
                    EFileTypeProfile.IMAGE
                }
                file.fileName?.endsWith(".jpeg", ignoreCase = true) == true -> {
                    EFileTypeProfile.IMAGE
                }
                else -> {
                    EFileTypeProfile.FILE
                }
            }
            // Only this code, not the enum itself, is sent alongside the part.
            val fileFormTypeCode = fileFormType.code

            model?.async(
                this,
                apiService.uploadVaccination(fileMultipartBody, fileFormTypeCode),
                object : ICallbackResponse<ArrayList<DataUploadFileEntity>> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // Upload failures show the error, like a failed save.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        error?.let { view.showMessage(it) }
                    }

                    override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                        view.hideDialogLoading()
                        // Only the first returned entity reaches the view; a null or empty list
                        // passes null.
                        view.onSuccessUploadFile(response?.firstOrNull())
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
