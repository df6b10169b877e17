/*
 * Handles the server response for one uploaded post image, counting successes in an IntRef,
 * reporting progress and collecting the returned file entities. Once every image in listImages has
 * succeeded, it either saves the post through the presenter or, for vote posts, hands the entities
 * to the vote consumer. Any bad response goes through onError, which hides the blur layer and asks
 * the model to handle the error with a retry action.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.google.gson.JsonObject
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.file.ResponseUploadFile
import com.cyretro.amis.data.enums.PostType

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlin.jvm.internal.Ref

class UploadWithTypeObserver(
    private val compositeDisposable: CompositeDisposable,
    private val count: Ref.IntRef,
    private val presenter: CreatePostPresenter,
    private val listImages: ArrayList<FileModel>,
    private val postType: Int,
    private val text: String,
    private val arrFileUpload: ArrayList<DataUploadFileEntity>,
    private val state: Int,
    private val listSelectedOrganization: ArrayList<OrganizationEntity>,
    private val uploadSuccessConsumerForTypeVote: ((ArrayList<DataUploadFileEntity>) -> Unit)?,
    private val item: FileModel
) : Observer<JsonObject> {
    override fun onComplete() {
        this.compositeDisposable.dispose()
    }

    override fun onError(e: Throwable) {
        this.presenter.view.hideBlurLayer()
        // The retry action re-runs presenter.uploadFile for all of listImages, not only the file
        // that failed.
        this.presenter.model?.handleError(
            e,
            UploadRetryAction(
                presenter,
                text,
                listImages,
                state,
                postType,
                listSelectedOrganization
            )
        )
    }

    override fun onNext(t: JsonObject) {
        val success = t.get("Success").asBoolean
        val subCode = t.get("SubCode").asInt
        // Success must be true and SubCode 0; otherwise, or when the parsed data list is null or
        // empty, the observer reports failure through onError.
        if (success && subCode == 0) {
            val dataString = t.toString()
            val dataEntity =
                MISACommon.convertJsonToObject(dataString, ResponseUploadFile::class.java)
            if (dataEntity?.data != null && !dataEntity.data.isNullOrEmpty()) {

                count.element++

                if (count.element > 0) {
                    // Integer division happens before the multiply, so with 3 images the steps
                    // read 33, 66, 99.
                    this.presenter.view.setUploadProgress(100 / this.listImages.size * count.element)
                }

                val data = dataEntity.data

                val arrFileUpload = this.arrFileUpload

                val item = item
                arrFileUpload.addAll(dataEntity.data!!)

                val file = data[0]

                // The first returned entity is the same object just added to arrFileUpload, so it
                // carries the source image's position into the saved post.
                file?.position = item.position

                // The blur layer is swapped for a loading dialog before saving; for vote posts
                // with a null consumer nothing further runs.
                if (count.element == this.listImages.size) {
                    this.presenter.view.hideBlurLayer()
                    this.presenter.view.showDialogLoading()
                    if (postType != PostType.TYPE_VOTE) {
                        this.presenter.insertOrUpdatePostWithImageLocal(
                            text,
                            arrFileUpload,
                            state,
                            this.presenter.view.getPostId(),
                            postType,
                            listSelectedOrganization,
                            null
                        )
                    } else {
                        uploadSuccessConsumerForTypeVote?.invoke(arrFileUpload)
                    }

                }
            } else {
                onError(IllegalStateException("Upload file failed"))
            }
        } else {
            onError(IllegalStateException("Upload file failed"))
        }
    }

    override fun onSubscribe(d: Disposable) {

    }
}
