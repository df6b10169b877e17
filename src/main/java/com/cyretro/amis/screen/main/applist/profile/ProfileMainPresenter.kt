/*
 * Presenter for a profile screen that sends requests through the model's async helper and passes
 * each result to the view: checking the employee's avatar, loading the employee's own record,
 * saving profile data, and uploading a vaccination file. Every request shows the loading dialog in
 * onStart and hides it again in onFinish, onSuccess and onFail. A vaccination upload is chained:
 * its success builds a SaveDataProfileParam from the application-wide master data plus the
 * returned file ID and hands it to onSaveProfile. Exceptions thrown while building a request go to
 * MISACommon.handleException instead of propagating to the caller.
 */
package com.cyretro.amis.screen.main.applist.profile

import com.google.gson.Gson
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.EFileTypeProfile
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.profile.EStateMaster
import com.cyretro.amis.data.entities.profile.EmployeeMySelfData
import com.cyretro.amis.data.entities.profile.MasterData
import com.cyretro.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.amis.data.param.ProfileParam
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfileMainPresenter(
    view: IProfileMainContract.IProfileMainView,
    disposable: CompositeDisposable
) : BasePresenter<IProfileMainContract.IProfileMainView, BaseModel>(view, disposable),
    IProfileMainContract.IProfileMainPresenter {


    /**
     * Sends the EmployeeID read from AMISApplication.masterData as an Int; if masterData or that
     * key is absent, the safe calls pass null as the ID.
     */
    override fun checkAvatar() {
        try {
            model?.apply {
                async(this@ProfileMainPresenter, apiService.checkAvatar(AMISApplication.masterData?.get("EmployeeID")?.asInt), object : ICallbackResponse<Any> {
                    override fun onFinish() {
                        super.onFinish()
                        view?.apply {
                            hideDialogLoading()
                        }
                    }

                    override fun onStart() {
                        super.onStart()
                        view?.apply {
                            showDialogLoading()
                        }
                    }

                    override fun onSuccess(response: Any?) {
                        view?.apply {
                            hideDialogLoading()
                            // The response is cast straight to Boolean, so this callback relies on
                            // the service answering with a Boolean value.
                            onCheckAvatarSuccess(response as Boolean)
                        }
                    }

                    override fun onFail(error: String?) {
                        view?.onFail(error)
                        view?.hideDialogLoading()
                    }
                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Requests are issued through model?.apply, so with no model in place nothing is sent and no
     * callback runs.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeeMySelf() {
        try {
            model?.apply {
                // The request depends on MISACommon.isMisa(): when it is false, a default
                // ProfileParam is sent; when it is true, the parameterless endpoint is called.
                async(this@ProfileMainPresenter,if(!MISACommon.isMisa()) apiService.getEmployeeMySelf(ProfileParam()) else apiService.getEmployeeMySelfNoParam(), object : ICallbackResponse<EmployeeMySelfData> {
                    override fun onFinish() {
                        super.onFinish()
                        view?.apply {
                            hideDialogLoading()
                        }
                    }

                    override fun onStart() {
                        super.onStart()
                        view?.apply {
                            showDialogLoading()
                        }
                    }

                    override fun onFail(error: String?) {
                        view?.onFail(error)
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(response: EmployeeMySelfData?) {
                        view?.apply {
                            hideDialogLoading()
                            // The self-service data is stored globally before the view is
                            // notified, so the view's handler can already read it; a null response
                            // stores null.
                            AMISApplication.selfServiceData = response?.selfServiceData
                            onSuccessGetEmployeeMySelf(response)
                        }
                    }

                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The param is forwarded unchanged, including null; this method is also the second step of a
     * vaccination upload.
     */
    override fun onSaveProfile(param: SaveDataProfileParam?) {
        try {
            model?.apply {
                async(this@ProfileMainPresenter, apiService.saveDataGroup(param), object : ICallbackResponse<Any> {
                    override fun onFinish() {
                        super.onFinish()
                        view?.apply {
                            hideDialogLoading()
                        }
                    }

                    override fun onStart() {
                        super.onStart()
                        view?.apply {
                            showDialogLoading()
                        }
                    }

                    override fun onSuccess(response: Any?) {
                        view?.apply {
                            hideDialogLoading()
                            onSuccessSave()
                        }

                    }

                    override fun onFail(error: String?) {
                        view?.apply {
                            hideDialogLoading()
                            // A failure message is shown only when the error text is non-null, and
                            // unlike the other requests this one does not call view.onFail.
                            error?.let {
                                view?.showMessage(error)
                            }
                        }
                    }

                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onUploadFileVaccine(file: FileModel) {
        try {
            val fileData = file.file
            // When the FileModel carries no file, the body and therefore the multipart part are
            // null, and the upload request is still sent with a null part.
            val body = if (fileData == null) {
                null
            } else {
                fileData.asRequestBody(
                    "multipart/form-data".toMediaTypeOrNull()
                )
            }

            var partName: String
            var fileName: String?

            val fileBody = if (body == null) {
                null
            } else {
                // The part name carries the current time in milliseconds, so uploads made in
                // different milliseconds get different part names.
                partName = "file" + System.currentTimeMillis()
                fileName = file.fileName
                // The file name falls back from fileName to bucketName to a random UUID; for
                // example a null fileName with bucketName "scan" sends "scan".
                if (fileName == null) {
                    fileName = file.bucketName
                    if (fileName == null) {
                        fileName = UUID.randomUUID().toString()
                    }
                }
                MultipartBody.Part.createFormData(partName, fileName, body)

            }
            // Extension checks match the end of the name, ignoring case.
            val fileTypeClient =
                when {
                    // Only fileName is tested, not the fallback name, so a null fileName yields
                    // FILE; "photo.JPG" yields IMAGE and "report.pdf" yields FILE.
                    file.fileName?.endsWith(".png", ignoreCase = true) == true -> {
                        EFileTypeProfile.IMAGE.code
                    }
                    file.fileName?.endsWith(".jpg", ignoreCase = true) == true -> {
                        EFileTypeProfile.IMAGE.code
                    }
                    file.fileName?.endsWith(".jpeg", ignoreCase = true) == true -> {
                        EFileTypeProfile.IMAGE.code
                    }
                    else -> {
                        EFileTypeProfile.FILE.code
                    }
                }

            model?.apply {
                async(
                    this@ProfileMainPresenter,
                    apiService.uploadVaccination(fileBody, fileTypeClient,false),
                    object : ICallbackResponse<ArrayList<DataUploadFileEntity>> {
                        override fun onStart() {
                            super.onStart()
                            view?.showDialogLoading()

                        }

                        // A failed upload closes the dialog and shows the error to the user.
                        override fun onFail(error: String?) {
                            view?.hideDialogLoading()
                            error?.let {
                                view?.showMessage(error)
                            }
                        }

                        override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                            view?.hideDialogLoading()
                            // Only the first returned entry's fileID is used; a null or empty list
                            // leaves it null, and the save below still runs with that null ID.
                            val result = response?.firstOrNull()?.fileID
                            // The untyped master data is serialized to a JSON tree and parsed back
                            // into MasterData so its fields can be read by name.
                            val masterInfo = MISACommon.convertJsonToObject(Gson().toJsonTree(AMISApplication.masterData).toString(), MasterData::class.java)
                            // The save parameter combines the uploaded file ID with the employee
                            // and organization fields from master data, an empty list, the EDIT
                            // state value and a true flag.
                            val taxInfo = SaveDataProfileParam(
                                result,
                                masterInfo.employeeCode,
                                masterInfo.employeeID,
                                arrayListOf(),
                                masterInfo.firstName ,
                                masterInfo.fullName ,
                                masterInfo.jobPositionID,
                                masterInfo.jobPositionName ,
                                masterInfo.lastName ,
                                masterInfo.organizationUnitID,
                                masterInfo.organizationUnitName,
                                EStateMaster.EDIT.value,
                                masterInfo.tenantID,
                                true,
                                masterInfo.userID
                            )
                            // The save runs as a separate request with its own loading dialog, so
                            // the dialog closes after the upload and opens again for the save.
                            onSaveProfile(taxInfo)
                        }

                    });
            }
        } catch (e: Exception) {
            // Only exceptions raised while preparing the body, part or request land here; errors
            // reported by the server arrive through onFail.
            MISACommon.handleException(e)
        }
    }
}
