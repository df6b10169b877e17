/*
 * Reduces a list response of uploaded file entities to one entity for the consumer, or to null on
 * failure.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.listener.ICallbackResponse

import java.util.ArrayList

class UploadFileCallback(val successConsumer: (DataUploadFileEntity?) -> Unit) :
    ICallbackResponse<ArrayList<DataUploadFileEntity>> {
    override fun onFail(error: String?) {
        successConsumer.invoke(null)
    }

    override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
        // Only the first entry is kept; a null or empty list gives null.
        successConsumer.invoke(response?.firstOrNull())
    }
}
