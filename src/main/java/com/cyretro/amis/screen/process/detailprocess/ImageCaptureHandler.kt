/*
 * Turns a camera capture into an attachment of one input field. It builds a FileModel from the
 * first image, appends it to the field's attachments, starts its upload through the presenter and
 * redraws the list.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import java.util.UUID

internal class ImageCaptureHandler(
    private val inputConfig: InputConfig,
    private val fragment: ProcessDetailFragment
) : (ArrayList<FileModel>) -> Unit {
    override fun invoke(images: ArrayList<FileModel>) {
        // Only the first captured image is uploaded, under a random file name
        val model = FileModel()
        model.fileName = UUID.randomUUID().toString() + ".jpg"
        // With an empty image list, path and file both stay null, but the model is still attached
        // and uploaded.
        model.path = images.firstOrNull()?.file?.absolutePath
        model.fileType = EFileType.CAMERA_IMAGE.code
        model.file = images.firstOrNull()?.file
        // A null or empty list is replaced by a new one, so the add below always has a list.
        if (inputConfig.attachments.isNullOrEmpty()) {
            inputConfig.attachments = ArrayList()
        }
        // The uploaded model is the one attached.
        inputConfig.attachments?.add(model)
        fragment.mPresenter.uploadFile(arrayListOf(model))
        fragment.adapter?.notifyDataSetChanged()
    }
}
