/*
 * Handles camera results for the add-process screen: the first captured file becomes a freshly
 * named JPEG camera-image model, any others are kept as they are, and the rebuilt fragment file
 * list is uploaded through the presenter before the adapter redraws.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import java.util.UUID

/**
 * On camera file picked when add process - submit to server
 */
class CameraFileCallback(private val fragment: AddProcessFragment) : Function1<ArrayList<FileModel>, Unit> {

    override fun invoke(files: ArrayList<FileModel>) {

        val fileModel = FileModel()
        fileModel.fileName = "${UUID.randomUUID()}.jpg"
        fileModel.path = files.firstOrNull()?.file?.absolutePath
        fileModel.fileType = EFileType.CAMERA_IMAGE.code
        fileModel.file = files.firstOrNull()?.file
        // The list is cleared first, so after this call it holds only the incoming files, never
        // earlier ones.
        fragment.listFile.clear()
        for (item in files) {
            // Only the object identical to the first element is swapped for the new model; an
            // empty input leaves the list empty yet still uploads it.
            item?.let { fragment.listFile.add(if (it === files.firstOrNull()) fileModel else it) }
        }

        // upload
        fragment.mPresenter.uploadFile(fragment.listFile)

        fragment.adapter?.notifyDataSetChanged()
    }
}
