/*
 * Uploads a chosen image file as the profile cover through the new-feed API and reports the
 * outcome to the crop screen's view. The file becomes a multipart part, which is sent with type 1
 * or type 2 and handed to the model's async together with a callback. That callback shows the
 * loading dialog on start and hides it after either success or failure.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile.screencrop

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.CoverImage
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfileCropImagePresenter(view: IProfileCropImageActivity.IProfileCropImageActivityView, disposable: CompositeDisposable) : BasePresenter<IProfileCropImageActivity.IProfileCropImageActivityView, BaseModel>(view, disposable),
    IProfileCropImageActivity.IProfileCropImageActivityPresenter {
    /**
     * The model is read through model?., so if it is null no request is sent and the view gets no
     * callback.
     */
    override fun createModel(): BaseModel = BaseModel()
    /**
     * hàm thay đổi ảnh bìa
     */
    override fun changeCoverImageProfile(file: File, checkNewOrEditImage: String?) {
        try {
            val requestFile: RequestBody =
                file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // Both the form field name ("file" plus a UUID) and the file name (a second, separate
            // UUID) are random on every call, so the local file name is never sent.
            val body = MultipartBody.Part.createFormData(
                "file" + UUID.randomUUID(),
                UUID.randomUUID().toString(),
                requestFile
            )
            // "IMAGE_NEW" uploads as type 1, anything else as type 2
            if (checkNewOrEditImage == "IMAGE_NEW") {
                // Example: "IMAGE_NEW" gives type 1, while "IMAGE_EDIT" or null both give type 2.
                model?.async(
                    this,
                    NewFeedAPIClient.newInstance().changeCoverImageProfile(1, body),
                    object : ICallbackResponse<CoverImage> {
                        override fun onStart() {
                            view.showDialogLoading()
                            // The loading dialog is shown before super.onStart, so it appears even
                            // if the default start logic does something further.
                            super.onStart()
                        }

                        // The error text is dropped; the view only learns that the call failed.
                        override fun onFail(error: String?) {
                            view.onFailed()
                            view.hideDialogLoading()
                        }

                        // The returned CoverImage is ignored, so the view must refresh the cover
                        // by other means.
                        override fun onSuccess(response: CoverImage?) {
                            view.changeCoverImageProfileSuccess()
                            view.hideDialogLoading()
                        }
                    }
                )
            } else {
                // This branch repeats the callback of the type 1 branch; only the type argument
                // differs.
                model?.async(
                    this,
                    NewFeedAPIClient.newInstance().changeCoverImageProfile(2, body),
                    object : ICallbackResponse<CoverImage> {
                        override fun onStart() {
                            view.showDialogLoading()
                            super.onStart()
                        }

                        override fun onFail(error: String?) {
                            view.onFailed()
                            view.hideDialogLoading()
                        }

                        override fun onSuccess(response: CoverImage?) {
                            view.changeCoverImageProfileSuccess()
                            view.hideDialogLoading()
                        }
                    }
                )
            }
        } catch (ex: Exception) {
            // Exceptions thrown while building or starting the request end here without touching
            // the view, so no dialog is shown and onFailed is not called.
            MISACommon.handleException(ex)
        }
    }

}
