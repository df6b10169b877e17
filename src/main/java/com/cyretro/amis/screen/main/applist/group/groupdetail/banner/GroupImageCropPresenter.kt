/*
 * Uploads a cropped group image to the server. The file is wrapped as one multipart part and sent
 * through changeCoverImageGroup, with a state value chosen from the new-or-existing flag. The
 * model's async call drives the callback, which shows a loading dialog on start, hides it on
 * either outcome, and reports success or failure to the view.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail.banner

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * <p>
 *      Presenter của [GroupImageCropActivity]
 * <p>
 */
class GroupImageCropPresenter (view : IGroupImageCrop.IGroupImageCropView, disposable: CompositeDisposable)
    : BasePresenter<IGroupImageCrop.IGroupImageCropView,BaseModel>(view,disposable),
    IGroupImageCrop.IGroupImageCropPresenter {
    /**
     * A plain BaseModel is enough, since it is used only for its async call.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Upload ảnh
     */
    override fun uploadImageGroup(file: File,checkNewOrEditImage: String?,groupID: Int?) {
        //Tạo multipart để post image
        val requestImage : RequestBody = file.asRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        // Both the form field name and the file name are built from fresh random UUIDs, so no two
        // calls send the same names.
        var data = MultipartBody.Part.createFormData(
            "file" +
                    "${UUID.randomUUID()}",
            UUID.randomUUID().toString() + "",
            requestImage
        )
        // Only an exact IMAGE_NEW match sends state 1; any other value, including null, falls to
        // the else branch and sends state 2.
        if(checkNewOrEditImage == GroupImageCropActivity.IMAGE_NEW){
            //Đây là ảnh mới upload
            model?.async(
                this,
                NewFeedAPIClient.newInstance().changeCoverImageGroup(state = 1, groupID = groupID, data),
                object : ICallbackResponse<Any> {
                    // The loading dialog is shown before the base onStart runs.
                    override fun onStart() {
                        view.showDialogLoading()
                        super.onStart()
                    }

                    // The dialog is hidden before the view is told, because the view may close the
                    // screen on success.
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.changeCoverImageGroupSuccess()
                    }

                    // The error text is dropped, and the view gets only a bare onFailed call.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFailed()
                    }
                })
        }
        else{
            //Đây là ảnh đã tồn tại
            model?.async(
                this,
                NewFeedAPIClient.newInstance().changeCoverImageGroup(state = 2, groupID = groupID, data),
                object : ICallbackResponse<Any> {
                    // This branch repeats the callback above and differs only in the state sent.
                    override fun onStart() {
                        view.showDialogLoading()
                        super.onStart()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.changeCoverImageGroupSuccess()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFailed()
                    }
                })
        }
    }

}
