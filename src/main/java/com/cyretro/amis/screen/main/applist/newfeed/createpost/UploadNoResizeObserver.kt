/*
 * Handles the server response for one uploaded file, counting successes in an IntRef, updating
 * upload progress and collecting the returned file entities. When the count reaches the number of
 * files, it hides the blur layer and passes the collected entities to uploadSuccessConsumer. A
 * failed response or stream error only hides the blur layer; there is no retry and the count does
 * not advance.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.google.gson.JsonObject
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.file.ResponseUploadFile

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlin.jvm.internal.Ref

class UploadNoResizeObserver(
    private val compositeDisposable: CompositeDisposable,
    private val count: Ref.IntRef,
    private val presenter: CreatePostPresenter,
    private val listFile: ArrayList<FileModel>,
    private val uploadSuccessConsumer: (ArrayList<DataUploadFileEntity>) -> Unit,
    private val arrFileUpload: ArrayList<DataUploadFileEntity>,
    private val item: FileModel
) : Observer<JsonObject> {
    override fun onComplete() {
        this.compositeDisposable.dispose()
    }

    override fun onError(e: Throwable) {
        this.presenter.view.hideBlurLayer()
    }

    override fun onNext(t: JsonObject) {
        // A response counts as success only when Success is true and SubCode is 0; the JSON is
        // then reparsed into ResponseUploadFile.
        val success = t.get("Success").asBoolean
        val subCode = t.get("SubCode").asInt
        if (success && subCode == 0) {
            val dataString = t.toString()
            val dataEntity =
                MISACommon.convertJsonToObject(dataString, ResponseUploadFile::class.java)
            if (dataEntity?.data != null && !dataEntity.data.isNullOrEmpty()) {

                // count is an IntRef, so this increment is seen by every holder of the same
                // reference; with 3 files progress reads 33, 66, 100.
                count.element++

                if (count.element > 0) {
                    // This uses the count including this upload, so the last success shows 100.
                    presenter.view.setUploadProgress(100 * count.element / this.listFile.size)
                }

                val data = dataEntity.data
                val arrFileUpload = arrFileUpload

                val item = item
                arrFileUpload.addAll(data!!)

                val file = data[0]

                // The first returned entity is the same object just added to arrFileUpload, so the
                // position copied from the source FileModel reaches the consumer.
                file?.position = item.position

                if (count.element == this.listFile.size) {
                    this.presenter.view.hideBlurLayer()
                    this.uploadSuccessConsumer(this.arrFileUpload)
                }
            } else {
                this.presenter.view.hideBlurLayer()
            }
        } else {
            this.presenter.view.hideBlurLayer()
        }
    }

    override fun onSubscribe(d: Disposable) {

    }
}
