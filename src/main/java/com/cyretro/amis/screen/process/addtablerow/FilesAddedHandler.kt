/*
 * Callback that takes a newly picked batch of files, makes it the fragment's file list, starts
 * their upload and refreshes the list display. Implementing Function1 lets an instance be passed
 * wherever a (ArrayList<FileModel>) -> Unit lambda is expected.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import java.util.UUID

class FilesAddedHandler(
    private val fragment: AddTableRowFragment
) : Function1<ArrayList<FileModel>, Unit> {

    fun handleAddedFiles(files: ArrayList<FileModel>) {
        val nowTime = UUID.randomUUID().toString()
        val fileModelCamera = FileModel()
        fileModelCamera.let { fCamera ->
            fCamera.fileName = "$nowTime.jpg"
            fCamera.path = files.firstOrNull()?.file?.absolutePath
            fCamera.fileType = EFileType.CAMERA_IMAGE.code
            fCamera.file = files.firstOrNull()?.file
        }

        // Clearing first replaces any earlier batch, so earlier files are not uploaded again.
        fragment.listFile.clear()
        for (item in files) {
            item?.let { fragment.listFile.add(it) }
        }

        fragment.mPresenter.uploadFile(fragment.listFile)

        fragment.adapter?.notifyDataSetChanged()
    }

    override fun invoke(files: ArrayList<FileModel>) {
        handleAddedFiles(files)
    }
}
