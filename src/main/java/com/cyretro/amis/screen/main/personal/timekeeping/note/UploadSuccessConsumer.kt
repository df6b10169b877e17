/*
 * Wraps a caller's upload-finished function in a named function object for the presenter; invoking
 * it forwards the uploaded file list unchanged.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

import com.cyretro.amis.data.entities.file.DataUploadFileEntity

import java.util.ArrayList

class UploadSuccessConsumer(
    private val uploadSuccessConsumer: (ArrayList<DataUploadFileEntity>) -> Unit
) : (ArrayList<DataUploadFileEntity>) -> Unit {
    private fun onUploaded(it: ArrayList<DataUploadFileEntity>) {
        uploadSuccessConsumer.invoke(it)
    }

    override fun invoke(p1: ArrayList<DataUploadFileEntity>) {
        onUploaded(p1)
    }
}
