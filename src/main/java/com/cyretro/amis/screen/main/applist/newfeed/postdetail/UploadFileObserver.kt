package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.google.gson.JsonObject
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.file.ResponseUploadFile
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

class UploadFileObserver(
    private val disposable: CompositeDisposable,
    private val count: Ref.IntRef,
    private val listImages: ArrayList<FileModel>,
    private val uploadSuccessConsumer: ((ArrayList<DataUploadFileEntity>) -> Unit)?,
    private val arrFileUpload: ArrayList<DataUploadFileEntity>
) : Observer<JsonObject> {
    override fun onComplete() {
        // Disposing the shared composite also disposes every other subscription it holds.
        disposable.dispose()
    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: JsonObject) {
        val success = t.get("Success").asBoolean
        val subCode = t.get("SubCode").asInt
        if(success && subCode == 0)
        {
            val responseDataString = t.toString()
            val responseDataUploadFileString = MISACommon.convertJsonToObject(responseDataString, ResponseUploadFile::class.java)

            //Nếu responseDataUploadFileString.data null thì k upload success
            if(responseDataUploadFileString.data == null || responseDataUploadFileString.data.isEmpty())
                // An empty response is a failed upload.
                return onError(IllegalStateException("Upload file failed"))
            responseDataUploadFileString.data.let { arrFileUpload.addAll(it) }
            ended()
        } else {
            onError(IllegalStateException("Upload file failed"))
        }
    }

    override fun onError(e: Throwable) {
        // A failed upload counts as ended too, so the consumer still runs after the last one.
        ended()
    }

    /**
     * count is shared across uploads, so the consumer runs once, when the last file ends, e.g.
     * the third of three images, with the files that succeeded.
     */
    private fun ended() {
        count.element++
        if(count.element == listImages.size)
        {
            uploadSuccessConsumer?.invoke(arrFileUpload)
        }
    }
}
