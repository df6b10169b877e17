/*
 * Presenter for a profile detail screen that sends two requests through the model's async helper:
 * saving profile data and uploading a vaccination file. Each request passes a callback object
 * whose onStart shows the view's loading dialog, whose finish and failure paths hide it, and whose
 * other methods hand the outcome to the view. The save request also records its outcome in
 * isSuccessSave. An exception thrown while building or starting either request goes to
 * MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.main.applist.profile.detailprofile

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

class ProfileDetailPresenter(
    view: IProfileDetailContract.IProfileDetailView,
    disposable: CompositeDisposable
) : BasePresenter<IProfileDetailContract.IProfileDetailView, BaseModel>(view, disposable),
    IProfileDetailContract.IProfileDetailPresenter {

    /**
     * Returns a plain BaseModel; both requests reach it through the nullable model property, so no
     * request is sent while model is null.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Set to true only by a successful save and back to false by either save failure path; it
     * stays false until a save completes, and uploads never change it.
     */
    var isSuccessSave: Boolean = false

    /**
     * The param is handed to saveDataGroup unchanged, null included. A birthday-place error is
     * reported through its own callback path, which calls onErrorBirthDayPlace instead of showing
     * a message.
     */
    override fun onSaveProfile(param: SaveDataProfileParam?) {
        try {
            model?.async(this, apiService.saveDataGroup(param),
                object : ICallbackResponse<Any?> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        isSuccessSave = false
                        // A null error only hides the dialog, with no message shown.
                        if (error != null) {
                            view?.showMessage(error)
                        }
                    }

                    override fun onBirthdayPlaceError() {
                        view.hideDialogLoading()
                        isSuccessSave = false
                        view.onErrorBirthDayPlace()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        isSuccessSave = true
                        view.onSuccessSave()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onUploadFileVaccine(file: FileModel) {
        try {
            // A FileModel whose file is null gives a null request body, so filePart is null and
            // uploadVaccination receives null.
            val requestBody =
                file.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val filePart = requestBody?.let {
                // The part name has the current millisecond time appended, so uploads made in
                // different milliseconds get different part names. The file name falls back to
                // bucketName, then to a random UUID.
                MultipartBody.Part.createFormData(
                    "file" + System.currentTimeMillis(),
                    file.fileName ?: file.bucketName ?: UUID.randomUUID().toString(),
                    it
                )
            }
            // Case-insensitive match on the extension after the last dot, so "photo.JPG" counts as
            // IMAGE and "png_notes.pdf" as FILE. A null fileName always gives FILE.
            val extension = file.fileName?.substringAfterLast('.', "")
            val eFileTypeProfile =
                if (extension.equals("png", true) || extension.equals("jpg", true) || extension.equals(
                        "jpeg", true
                    )
                ) EFileTypeProfile.IMAGE else EFileTypeProfile.FILE
            // The code of the chosen EFileTypeProfile is sent together with the part.
            model?.async(this, apiService.uploadVaccination(filePart, eFileTypeProfile.code),
                object : ICallbackResponse<ArrayList<DataUploadFileEntity>> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    // Only delegates to the interface default; no view method is called on this
                    // path.
                    override fun onBirthdayPlaceError() {
                        super.onBirthdayPlaceError()
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        if (error != null) {
                            view?.showMessage(error)
                        }
                    }

                    // Only the first returned entity is passed on; a null or empty list gives the
                    // view null.
                    override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                        view?.hideDialogLoading()
                        view?.onSuccessUploadFile(response?.firstOrNull())
                    }

                }
            )


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
